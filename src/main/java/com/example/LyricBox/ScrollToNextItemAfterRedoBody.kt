package com.example.LyricBox

import unnamed.xd0

private class ScrollToNextItemAfterRedoBody(
    private val lazyListState: androidx.compose.foundation.lazy.LazyListState,
    private val index: Int
) : suspend xd0.() -> Unit {
    override suspend fun invoke(scope: xd0) {
        // Same scroll as ScrollToNextItemBody: item index + 1, 200 px below the viewport top.
        lazyListState.animateScrollToItem(index + 1, -200)
    }
}
