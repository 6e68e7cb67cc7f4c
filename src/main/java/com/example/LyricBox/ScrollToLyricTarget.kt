/*
 * Jumps the lyric list to a target line without animation, then passes the same target to
 * scheduleSeekRenderAnchorClear together with the seek job and anchor states.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope

internal suspend fun scrollToLyricTarget(
    lazyListState: LazyListState,
    targetIndex: Int,
    lyricTargetScrollOffset: Int,
    lyricRenderWindowState: LyricRenderWindowState,
    processedLyricLines: List<NewPreviewLyricLine>,
    coroutineScope: CoroutineScope,
    seekImmediateRenderJob: MutableState<Job?>,
    seekRenderAnchorIndex: MutableIntState,
    seekImmediateRenderAnchorIndex: MutableIntState
) {
    // targetIndex is converted through the render window and processed lines into a list item
    // position, while the raw targetIndex goes to the call below.
    lazyListState.scrollToItem(
        targetIndex.toLyricListIndex(
            renderWindowState = lyricRenderWindowState,
            lyrics = processedLyricLines
        ),
        scrollOffset = lyricTargetScrollOffset
    )
    // Runs only once scrollToItem has returned, and is skipped if the scroll is cancelled.
    scheduleSeekRenderAnchorClear(
        coroutineScope = coroutineScope,
        seekImmediateRenderJob = seekImmediateRenderJob,
        seekRenderAnchorIndex = seekRenderAnchorIndex,
        seekImmediateRenderAnchorIndex = seekImmediateRenderAnchorIndex,
        targetIndex = targetIndex
    )
}
