package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToNextItemAfterRedoAction(
    private val coroutineScope: CoroutineScope,
    private val lazyListState: androidx.compose.foundation.lazy.LazyListState,
    private val index: Int
) : () -> Unit {
    /**
     * Uses the same launch arguments as ScrollToNextItemAction, so scrolling after a redo behaves
     * like the normal next-item scroll.
     */
    override fun invoke() {
        coroutineScope.launch(
            block = ScrollToNextItemAfterRedoBody(lazyListState, index)
        )
    }
}
