/*
 * Animates the lazy list to the item after index.
 */
package com.example.LyricBox

import kotlinx.coroutines.launch

/**
 * 滚动到下一项与作用域的辅助类
 */
internal class ScrollToNextItemWithScopeAction(
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val lazyListState: androidx.compose.foundation.lazy.LazyListState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // animateScrollToItem suspends, so it is launched in the scope; offset -200 leaves the
        // item 200 pixels below the top.
        coroutineScope.launch {
            lazyListState.animateScrollToItem(index + 1, scrollOffset = -200)
        }
    }
}
