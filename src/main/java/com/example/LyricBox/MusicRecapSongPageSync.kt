/*
 * Calls back with the song pager's current page initially and whenever it changes, until
 * cancelled.
 */
package com.example.LyricBox

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow

internal suspend fun PagerState.musicRecapSongPageSync(
    onPageChanged: (Int) -> Unit
) {
    snapshotFlow { currentPage }
        .collect { onPageChanged(it) }
}
