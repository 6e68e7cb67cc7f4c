package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import unnamed.id2
import unnamed.xd0

/**
 * Scrolls the list one item past index, with an animation.
 */
class LaunchScrollToNextItem(
    private val coroutineScope: xd0,
    private val lazyListState: LazyListState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        id2.s0(coroutineScope, null, null, {
            // The negative offset stops the next item 200 pixels below the list's top edge.
            lazyListState.animateScrollToItem(index = index + 1, scrollOffset = -200)
        }, 3)
    }
}
