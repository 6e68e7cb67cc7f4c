/*
 * Smoothly scrolls the given artist list back to its first item, suspending until done.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollArtistListToTop(artistListState: LazyListState) {
    artistListState.animateScrollToItem(0)
}
