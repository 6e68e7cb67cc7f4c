package com.example.LyricBox

import unnamed.id2
import unnamed.xd0

/**
 * Click handler that scrolls the list to the item after index.
 */
private class ScrollToNextItemAction(
    private val coroutineScope: xd0,
    private val lazyListState: androidx.compose.foundation.lazy.LazyListState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // animateScrollToItem suspends, so the body goes to id2.s0 with coroutineScope rather than
        // running here.
        id2.s0(coroutineScope, null, null, ScrollToNextItemBody(lazyListState, index), 3)
    }
}
