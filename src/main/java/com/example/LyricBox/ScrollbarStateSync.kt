/*
 * Keeps the scrollbar position in step with the list while the calling coroutine runs sync. It
 * reads the list's first visible index and offset as a snapshot flow and drops repeated values.
 * Each new pair goes to one ScrollbarDragProgressCollector, which is built from the same shared
 * states and resets the hide timer and updates dragProgress.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ScrollbarStateSync(
    private val listState: androidx.compose.foundation.lazy.LazyListState,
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
    suspend fun sync() {
        // sync suspends for as long as the flow is collected. collectLatest cancels an unfinished
        // collect call when a newer position arrives, so only the latest scroll position sets the
        // progress.
        snapshotFlow { firstVisiblePosition(listState) }.distinctUntilChanged().collectLatest(
            ScrollbarDragProgressCollector(
                displayAudioFiles = displayAudioFiles,
                musicListColumnCount = musicListColumnCount,
                scope = scope,
                hideTimerJob = hideTimerJob,
                targetScrollbarAlpha = targetScrollbarAlpha,
                isDragging = isDragging,
                searchArtistResults = searchArtistResults,
                searchAlbumResults = searchAlbumResults,
                musicListViewportHeightPx = musicListViewportHeightPx,
                dragProgress = dragProgress
            )::collect
        )
    }

    /**
     * Because the offset is part of the pair, scrolling inside one item still emits a new value
     * and restarts the hide timer, even though the collector ignores the offset.
     */
    private fun firstVisiblePosition(
        state: androidx.compose.foundation.lazy.LazyListState
    ): Pair<Int, Int> = state.firstVisibleItemIndex to state.firstVisibleItemScrollOffset
}
