/*
 * Coroutine body that animates the list to the item after index, ending 200 px below the viewport
 * top.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope

internal class ScrollToNextItemAfterRedoBody(
    private val lazyListState: androidx.compose.foundation.lazy.LazyListState,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        lazyListState.animateScrollToItem(index + 1, -200)
    }
}
