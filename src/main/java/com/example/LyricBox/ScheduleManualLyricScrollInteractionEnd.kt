/*
 * Waits until the lyric list stops scrolling, or until at most FORCED_CLEAR_MS (1600 ms) have
 * passed, by checking once per frame. It then marks the user scroll as over. In manual browse mode
 * with no anchor set yet, it stores an anchor line for rendering. Finally it replaces any pending
 * restore coroutine with a new one running scheduleManualLyricBrowseAutoRestore. All of the UI
 * state is passed in as Compose state holders, so the launched restore works on the same live
 * values that this function has just updated.
 */
package com.example.LyricBox

import android.os.SystemClock
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private object ScheduleManualLyricScrollInteractionEnd {
    /**
     * Upper bound on how long to wait for scrolling to stop before clearing the scroll state
     * anyway.
     */
    const val FORCED_CLEAR_MS: Long = 1600L
}

/**
 * Must be called from a coroutine that has a frame clock, because withFrameNanos suspends until
 * the next frame and so needs one.
 */
internal suspend fun scheduleManualLyricScrollInteractionEnd(
    lazyListState: LazyListState,
    firstLyricLineIndex: Int,
    isUserScrolling: MutableState<Boolean>,
    manualLyricBrowseModeActive: MutableState<Boolean>,
    manualRenderAnchorIndex: MutableIntState,
    landscapeLeadingPlaceholderCount: Int,
    processedLyricLines: List<NewPreviewLyricLine>,
    currentLineIndex: MutableIntState,
    coroutineScope: CoroutineScope,
    manualLyricBrowseRestoreJob: MutableState<Job?>,
    lineNavigator: TimingNavigator,
    autoScrollTriggerLeadMsLong: Long,
    renderedCurrentLineIndex: Int,
    currentTime: MutableState<Long>,
    lyricBlurPreferenceEnabled: Boolean,
    manualLyricScrollSinceLastAutoScroll: MutableState<Boolean>,
    isLyricBlurEnabled: MutableState<Boolean>,
    autoScrollRunningTarget: MutableIntState,
    pendingAutoScrollIndex: MutableIntState,
    autoScrollJob: MutableState<Job?>,
    lastAutoScrolledIndex: MutableIntState,
    softRevealAutoScrollRenderIndices: SnapshotStateMap<Int, Long>,
    fadingOutRenderIndices: SnapshotStateMap<Int, Long>,
    preservedAutoScrollRenderIndices: SnapshotStateMap<Int, Long>,
    lyricRenderWindowEnd: Int,
    lyricRenderWindowStart: Int,
    previousRenderWindowIndices: MutableState<Set<Int>>,
    seekImmediateRenderJob: MutableState<Job?>,
    seekRenderAnchorIndex: MutableIntState,
    seekImmediateRenderAnchorIndex: MutableIntState,
    autoScrollMinIntervalMs: Long,
    lyricTargetScrollOffset: Int,
    lyricRenderWindowState: LyricRenderWindowState,
    lastAutoScrollWallTime: MutableLongState,
    manualAutoScrollSpringPlacementJob: MutableState<Job?>,
    manualAutoScrollSpringPlacement: MutableState<Boolean>,
    manualAutoScrollSpringPlacementTargetIndex: MutableIntState,
    lyricFastJumpRevealKey: MutableLongState,
    lyricFastJumpRevealAnchorIndex: MutableIntState,
    lyricFastJumpJob: MutableState<Job?>,
    lyricFastJumpFrozenTime: MutableLongState,
    lyricFastJumpFrozenLineIndex: MutableIntState,
    lyricFastJumpFreezeActive: MutableState<Boolean>,
    lyricFastJumpDirection: MutableIntState,
    lyricFastJumpHidden: MutableState<Boolean>,
    autoScrollSpeedMode: MutableIntState,
    hideInterludeAnimationDuringManualScroll: MutableState<Boolean>,
    suppressedManualTapInterludePlaceholderIndex: MutableIntState,
    scrollJob: MutableState<Job?>
) {
    // 等待滚动结束，最多等待 FORCED_CLEAR_MS 毫秒。
    val forcedClearAt = SystemClock.elapsedRealtime() +
        ScheduleManualLyricScrollInteractionEnd.FORCED_CLEAR_MS
    // The deadline check means the loop ends no later than about 1600 ms after entry, even if
    // isScrollInProgress is still true at that point.
    while (
        lazyListState.isScrollInProgress &&
            SystemClock.elapsedRealtime() < forcedClearAt
    ) {
        // The empty callback only suspends until the next frame, so the scroll flag is polled once
        // per frame instead of in a busy loop.
        withFrameNanos { }
    }
    // This is cleared in both cases, whether scrolling really stopped or the deadline ran out.
    isUserScrolling.value = false
    // A negative manualRenderAnchorIndex means no anchor has been set, so an anchor that already
    // exists is kept as it is.
    if (
        manualLyricBrowseModeActive.value &&
            manualRenderAnchorIndex.intValue < 0
    ) {
        // The first choice is the line that the list currently shows.
        val anchorIndex = currentVisibleLyricAnchorIndex(
            lazyListState,
            landscapeLeadingPlaceholderCount,
            processedLyricLines
        ) ?: run {
            // The fallback is used when no visible anchor is found: it is currentLineIndex when
            // that is a valid index. For example, with 10 processed lines, an index of -1 or 10
            // falls through to firstLyricLineIndex.
            currentLineIndex
                .intValue
                .takeIf { it in processedLyricLines.indices }
                ?: firstLyricLineIndex
        }
        manualRenderAnchorIndex.intValue = anchorIndex
    }
    // The earlier restore coroutine is cancelled first, so that back-to-back scroll endings leave
    // only one restore pending.
    manualLyricBrowseRestoreJob.value?.cancel()
    // The restore is launched in coroutineScope rather than awaited, so this function returns at
    // once. Keeping its Job in state lets the next call cancel it.
    manualLyricBrowseRestoreJob.value = coroutineScope.launch {
    // State holders are passed instead of their current values, so the restore can read and change
    // them later. Plain values such as renderedCurrentLineIndex and the render window bounds are
    // fixed at this moment.
    scheduleManualLyricBrowseAutoRestore(
        coroutineScope = coroutineScope,
        manualLyricBrowseRestoreJobState = manualLyricBrowseRestoreJob,
        manualLyricBrowseModeActiveState = manualLyricBrowseModeActive,
        listState = lazyListState,
        processedLyricLines = processedLyricLines,
        lineNavigator = lineNavigator,
        autoScrollLeadMillis = autoScrollTriggerLeadMsLong,
        renderedCurrentLineIndex = renderedCurrentLineIndex,
        isUserScrollingState = isUserScrolling,
        currentTimeState = currentTime,
        currentLineIndexState = currentLineIndex,
        lyricBlurPreferenceEnabled = lyricBlurPreferenceEnabled,
        manualLyricScrollSinceLastAutoScrollState = manualLyricScrollSinceLastAutoScroll,
        manualRenderAnchorIndexState = manualRenderAnchorIndex,
        isLyricBlurEnabledState = isLyricBlurEnabled,
        autoScrollRunningTargetState = autoScrollRunningTarget,
        pendingAutoScrollIndexState = pendingAutoScrollIndex,
        autoScrollJobState = autoScrollJob,
        landscapeLeadingPlaceholderCount = landscapeLeadingPlaceholderCount,
        lastAutoScrolledIndexState = lastAutoScrolledIndex,
        softRevealAutoScrollRenderIndices = softRevealAutoScrollRenderIndices,
        fadingOutRenderIndices = fadingOutRenderIndices,
        preservedAutoScrollRenderIndices = preservedAutoScrollRenderIndices,
        lyricRenderWindowEnd = lyricRenderWindowEnd,
        lyricRenderWindowStart = lyricRenderWindowStart,
        previousRenderWindowIndicesState = previousRenderWindowIndices,
        seekImmediateRenderJobState = seekImmediateRenderJob,
        seekRenderAnchorIndexState = seekRenderAnchorIndex,
        seekImmediateRenderAnchorIndexState = seekImmediateRenderAnchorIndex,
        autoScrollMinIntervalMs = autoScrollMinIntervalMs,
        lyricTargetScrollOffsetPx = lyricTargetScrollOffset,
        lyricRenderWindowPolicyState = lyricRenderWindowState,
        lastAutoScrollWallTimeState = lastAutoScrollWallTime,
        manualAutoScrollSpringPlacementJobState = manualAutoScrollSpringPlacementJob,
        manualAutoScrollSpringPlacementState = manualAutoScrollSpringPlacement,
        manualAutoScrollSpringPlacementTargetIndexState =
            manualAutoScrollSpringPlacementTargetIndex,
        lyricFastJumpRevealKeyState = lyricFastJumpRevealKey,
        lyricFastJumpRevealAnchorIndexState = lyricFastJumpRevealAnchorIndex,
        lyricFastJumpJobState = lyricFastJumpJob,
        lyricFastJumpFrozenTimeState = lyricFastJumpFrozenTime,
        lyricFastJumpFrozenLineIndexState = lyricFastJumpFrozenLineIndex,
        lyricFastJumpFreezeActiveState = lyricFastJumpFreezeActive,
        lyricFastJumpDirectionState = lyricFastJumpDirection,
        lyricFastJumpHiddenState = lyricFastJumpHidden,
        autoScrollSpeedModeState = autoScrollSpeedMode,
        hideInterludeAnimationDuringManualScrollState =
            hideInterludeAnimationDuringManualScroll,
        suppressedManualTapInterludePlaceholderIndexState =
            suppressedManualTapInterludePlaceholderIndex
    )
    }
    // This reference is cleared as soon as the restore has been launched, not when the restore
    // finishes. The restore coroutine itself is tracked by manualLyricBrowseRestoreJob.
    scrollJob.value = null
}
