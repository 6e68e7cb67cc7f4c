package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToNextTrackItemAction(
    private val coroutineScope: CoroutineScope,
    private val lazyListState: LazyListState,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        // Scrolls to index + 1 and, through the negative offset, leaves that item 200 px below the
        // viewport top instead of flush with it.
        val scroll: suspend CoroutineScope.() -> Unit = {
            lazyListState.animateScrollToItem(index + 1, -200)
        }
        // Launches the scroll in the scope, leaving context and start mode at their defaults
        coroutineScope.launch(block = scroll)
    }
}
