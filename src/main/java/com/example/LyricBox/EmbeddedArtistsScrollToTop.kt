/*
 * Smoothly scrolls the embedded artist list back to its first item.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollEmbeddedArtistListToTop(artistListState: LazyListState) {
    artistListState.animateScrollToItem(0)
}
