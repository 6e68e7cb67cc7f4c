/*
 * Wraps a list scroll as a () -> Unit callback: invoking it launches a coroutine in the given
 * scope, so the call returns before the animation completes.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToItemLauncher(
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
