/*
 * Animates to item index + 1 with offset -200, so the target sits 200 px down and the previous
 * item stays visible.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope

private class ScrollToNextItemBody(
    private val lazyListState: androidx.compose.foundation.lazy.LazyListState,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        lazyListState.animateScrollToItem(index + 1, -200)
    }
}
