package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import unnamed.id2
import unnamed.xd0

/**
 * Same behaviour as LaunchScrollToNextItem: it moves the list one item forward.
 */
class ScrollToNextItemAction (
    private val coroutineScope: xd0,
    private val lazyListState: LazyListState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        id2.s0(coroutineScope, null, null, {
            // The -200 offset leaves the target 200 pixels below the top edge.
            lazyListState.animateScrollToItem(index = index + 1, scrollOffset = -200)
        }, 3)
    }
}
