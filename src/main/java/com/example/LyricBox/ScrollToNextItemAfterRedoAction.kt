package com.example.LyricBox

import unnamed.id2
import unnamed.xd0

private class ScrollToNextItemAfterRedoAction(
    private val coroutineScope: xd0,
    private val lazyListState: androidx.compose.foundation.lazy.LazyListState,
    private val index: Int
) : () -> Unit {
    /**
     * Uses the same id2.s0 arguments as ScrollToNextItemAction, so scrolling after a redo behaves
     * like the normal next-item scroll.
     */
    override fun invoke() {
        id2.s0(
            coroutineScope,
            null,
            null,
            ScrollToNextItemAfterRedoBody(lazyListState, index),
            3
        )
    }
}
