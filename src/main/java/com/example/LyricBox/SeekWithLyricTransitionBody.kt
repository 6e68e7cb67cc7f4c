/*
 * Completes a lyric seek as a timed sequence: release the fast-jump freeze, reposition the list
 * for the new position, let two frames and a short delay pass, reveal the lyrics, hand the target
 * line to anchor clearing, then reset fast-jump state. Each step writes Compose state, positioning
 * has to follow the freeze release, and the reveal has to follow positioning.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

internal suspend fun seekWithLyricTransitionBody(
    position: Long,
    lyricFastJumpFreezeActive: MutableState<Boolean>,
    lazyListState: LazyListState,
    lyricTargetScrollOffset: Int,
    processedLyricLines: List<NewPreviewLyricLine>,
    lineNavigator: TimingNavigator?,
    seekRenderAnchorIndex: MutableIntState,
    seekImmediateRenderAnchorIndex: MutableIntState,
    currentLineIndex: MutableIntState,
    seekResetCounter: MutableState<Long>,
    currentTime: MutableState<Long>,
    previousObservedTime: MutableLongState,
    lyricRenderWindowState: LyricRenderWindowState,
    lyricFastJumpHidden: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    seekImmediateRenderJob: MutableState<Job?>,
    lyricFastJumpDirection: MutableIntState,
    lyricFastJumpRevealAnchorIndex: MutableIntState,
    lyricFastJumpJob: MutableState<Job?>
) {
    // 先保持长跳时的冻结保护一段时间。
    delay(140)
    lyricFastJumpFreezeActive.value = false
    // 冻结释放后再做即时定位。
    val seekTargetLineIndex = positionLyricsAfterSeek(
        listState = lazyListState,
        lyricTargetScrollOffset = lyricTargetScrollOffset,
        processedLyricLines = processedLyricLines,
        lineNavigator = lineNavigator,
        seekRenderAnchorIndex = seekRenderAnchorIndex,
        seekImmediateRenderAnchorIndex = seekImmediateRenderAnchorIndex,
        currentLineIndex = currentLineIndex,
        seekResetCounter = seekResetCounter,
        currentTime = currentTime,
        previousObservedTime = previousObservedTime,
        lyricRenderWindowState = lyricRenderWindowState,
        position = position
    )
    // 再等两帧。
    withFrameNanos { }
    withFrameNanos { }
    delay(80)
    // Lyrics are revealed only after positioning, two frames and a further 80 ms have all passed.
    lyricFastJumpHidden.value = false
    scheduleSeekRenderAnchorClear(
        coroutineScope = coroutineScope,
        seekImmediateRenderJob = seekImmediateRenderJob,
        seekRenderAnchorIndex = seekRenderAnchorIndex,
        seekImmediateRenderAnchorIndex = seekImmediateRenderAnchorIndex,
        targetIndex = seekTargetLineIndex,
        immediateHoldMs = 0L
    )
    // 稍候再清理状态。
    delay(140)
    // If another fast jump hid the lyrics again during the 140 ms wait, that jump keeps its
    // direction and reveal anchor; otherwise they return to 0 and -1.
    if (!lyricFastJumpHidden.value) {
        lyricFastJumpDirection.intValue = 0
        lyricFastJumpRevealAnchorIndex.intValue = -1
    }
    // The job holder is cleared in both cases.
    lyricFastJumpJob.value = null
}
