/*
 * Turns the list's first visible index into a scrollbar position from 0 upward, unless the user is
 * dragging the scrollbar. Each call first restarts the scrollbar hide timer. It then estimates how
 * many rows the list holds, counting search headers, and divides the index by the number of rows
 * that can scroll past the viewport.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope

internal class ScrollbarDragProgressCollector(
    private val displayAudioFiles: SnapshotStateList<AudioFile>,
    private val musicListColumnCount: Int,
    private val scope: CoroutineScope,
    private val hideTimerJob: MutableState<Job?>,
    private val targetScrollbarAlpha: MutableState<Float>,
    private val isDragging: MutableState<Boolean>,
    private val searchArtistResults: MutableState<List<ArtistInfo>>,
    private val searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    private val musicListViewportHeightPx: MutableIntState,
    private val dragProgress: MutableState<Float>
) {
    suspend fun collect(state: Pair<Int, Int>) {
        val (firstVisibleIndex, _) = state
        resetHideTimer(scope, hideTimerJob, targetScrollbarAlpha)
        if (!isDragging.value) {
            val totalItems = displayAudioFiles.size
            val cols = musicListColumnCount
            // Rounds up, so 10 songs in 3 columns give 4 rows and 0 songs give 0.
            val rows = (totalItems + cols - 1) / cols
            val searchHeaderCount = (if (searchArtistResults.value.isNotEmpty()) 1 else 0) +
                    (if (searchAlbumResults.value.isNotEmpty()) 1 else 0) +
                    (if ((searchArtistResults.value.isNotEmpty() || searchAlbumResults.value.isNotEmpty()) && rows > 0) 1 else 0)
            val totalItemCount = searchHeaderCount + rows
            // Example: an 800 px viewport gives 800 / 80 = 10; with 14 items in total, 4 can
            // scroll, so index 2 gives 0.5.
            val maxScrollableItems = (totalItemCount - musicListViewportHeightPx.intValue / 80).coerceAtLeast(0)
            dragProgress.value = if (maxScrollableItems > 0) {
                firstVisibleIndex.toFloat() / maxScrollableItems.toFloat()
            } else 0f
        }
    }
}
