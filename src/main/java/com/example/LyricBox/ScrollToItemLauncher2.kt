/*
 * Has the same body as ScrollToItemLauncher: each call starts a coroutine that animates the list
 * to index + 1 with a -200 offset.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToItemLauncher2(
    private val coroutineScope: CoroutineScope,
    private val lazyListState: LazyListState,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            lazyListState.animateScrollToItem(index + 1, scrollOffset = -200)
        }
    }
}
