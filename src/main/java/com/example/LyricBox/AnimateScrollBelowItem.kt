/*
 * Animates the lazy list toward the item after index, applying a scroll offset of -200 pixels.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.animateScrollBelowItem(lazyListState: LazyListState, index: Int) {
    lazyListState.animateScrollToItem(index + 1, scrollOffset = -200)
}
