/*
 * Calls back with the first visible item index at start and on each change, suspending until
 * cancelled.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

internal suspend fun LazyListState.musicRecapArtistListPageSync(onPageChanged: (Int) -> Unit) {
    snapshotFlow { firstVisibleItemIndex }
        .collect { onPageChanged(it) }
}
