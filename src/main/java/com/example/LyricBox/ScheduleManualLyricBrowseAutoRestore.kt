/*
 * Returns the lyric list to automatic following once a manual browse has sat idle. The single
 * suspend function waits three seconds, gives up if browse mode has ended or the user is scrolling
 * again, and then waits frame by frame for any list scroll still in motion. If that scroll
 * outlasts its guard, the function launches a fresh copy of itself and ends. Otherwise it picks a
 * line to follow, clears browse mode, and asks requestAutoScroll to move there. It shares many
 * Compose state holders with its callers and writes the restore-job, browse-mode and scroll states
 * they read.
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Meant to run as the job stored in manualLyricBrowseRestoreJobState; it sets that state to null
 * on every path that ends it. Most parameters are only passed on, either to the relaunched copy or
 * to requestAutoScroll, and the render-window, seek, fast-jump and spring-placement states reach
 * it only for that purpose. Cancelling the job while it is in delay or withFrameNanos throws
 * CancellationException there, so cancellation stops the restore before any browse state changes.
 */
internal suspend fun scheduleManualLyricBrowseAutoRestore(
    listState: LazyListState,
    processedLyricLines: List<NewPreviewLyricLine>,
    lineNavigator: TimingNavigator,
    autoScrollLeadMillis: Long,
    renderedCurrentLineIndex: Int,
    coroutineScope: CoroutineScope,
    currentTimeState: MutableState<Long>,
    currentLineIndexState: MutableIntState,
    manualLyricBrowseModeActiveState: MutableState<Boolean>,
    manualLyricBrowseRestoreJobState: MutableState<Job?>,
    isUserScrollingState: MutableState<Boolean>,
    isLyricBlurEnabledState: MutableState<Boolean>,
    lyricBlurPreferenceEnabled: Boolean,
    manualLyricScrollSinceLastAutoScrollState: MutableState<Boolean>,
    manualRenderAnchorIndexState: MutableIntState,
    autoScrollRunningTargetState: MutableIntState,
    pendingAutoScrollIndexState: MutableIntState,
    autoScrollJobState: MutableState<Job?>,
    landscapeLeadingPlaceholderCount: Int,
    lastAutoScrolledIndexState: MutableIntState,
    softRevealAutoScrollRenderIndices: SnapshotStateMap<Int, Long>,
    fadingOutRenderIndices: SnapshotStateMap<Int, Long>,
    preservedAutoScrollRenderIndices: SnapshotStateMap<Int, Long>,
    lyricRenderWindowEnd: Int,
    lyricRenderWindowStart: Int,
    previousRenderWindowIndicesState: MutableState<Set<Int>>,
    seekImmediateRenderJobState: MutableState<Job?>,
    seekRenderAnchorIndexState: MutableIntState,
    seekImmediateRenderAnchorIndexState: MutableIntState,
    autoScrollMinIntervalMs: Long,
    lyricTargetScrollOffsetPx: Int,
    lyricRenderWindowPolicyState: LyricRenderWindowState,
    lastAutoScrollWallTimeState: MutableLongState,
    manualAutoScrollSpringPlacementJobState: MutableState<Job?>,
    manualAutoScrollSpringPlacementState: MutableState<Boolean>,
    manualAutoScrollSpringPlacementTargetIndexState: MutableIntState,
    lyricFastJumpRevealKeyState: MutableLongState,
    lyricFastJumpRevealAnchorIndexState: MutableIntState,
    lyricFastJumpJobState: MutableState<Job?>,
    lyricFastJumpFrozenTimeState: MutableLongState,
    lyricFastJumpFrozenLineIndexState: MutableIntState,
    lyricFastJumpFreezeActiveState: MutableState<Boolean>,
    lyricFastJumpDirectionState: MutableIntState,
    lyricFastJumpHiddenState: MutableState<Boolean>,
    autoScrollSpeedModeState: MutableIntState,
    hideInterludeAnimationDuringManualScrollState: MutableState<Boolean>,
    suppressedManualTapInterludePlaceholderIndexState: MutableIntState,
) {
    // This is the idle time before automatic following comes back. The total wait runs from 3000
    // ms up to about 4600 ms when the scroll guard below is used in full.
    delay(3000L)
    // This check runs once, before the frame wait. If the user has left browse mode or has a
    // finger on the list, the job only clears its own reference and ends, and nothing here
    // schedules another restore.
    if (!manualLyricBrowseModeActiveState.value || isUserScrollingState.value) {
        manualLyricBrowseRestoreJobState.value = null
        return
    }

    // Wait for an in-flight scroll to settle; if it outlasts the guard, start a fresh restore cycle.
    val frameGuardDeadline = SystemClock.elapsedRealtime() + 1600L
    // A fling or animated scroll from the browse can still be moving after the user lets go.
    // Starting the restore scroll during it would compete with that motion.
    while (listState.isScrollInProgress) {
        // Example: the wait starts at 10000 ms elapsed time, so the deadline is 11600. If the list
        // is still scrolling at 11600 or later, the restore is deferred rather than forced.
        if (SystemClock.elapsedRealtime() >= frameGuardDeadline) {
            manualLyricBrowseRestoreJobState.value = null
            // The new job is launched in the shared coroutineScope, not as a child of this
            // coroutine. It starts with its own 3000 ms delay and its own checks, and the stored
            // reference is replaced so a later cancel reaches the new job.
            manualLyricBrowseRestoreJobState.value = coroutineScope.launch {
                // All arguments are passed through unchanged. A list that keeps scrolling
                // therefore keeps pushing the restore back in cycles of about 4.6 seconds.
                scheduleManualLyricBrowseAutoRestore(
                    coroutineScope = coroutineScope,
                    manualLyricBrowseRestoreJobState = manualLyricBrowseRestoreJobState,
                    manualLyricBrowseModeActiveState = manualLyricBrowseModeActiveState,
                    lineNavigator = lineNavigator,
                    processedLyricLines = processedLyricLines,
                    listState = listState,
                    renderedCurrentLineIndex = renderedCurrentLineIndex,
                    isUserScrollingState = isUserScrollingState,
                    currentTimeState = currentTimeState,
                    currentLineIndexState = currentLineIndexState,
                    lyricBlurPreferenceEnabled = lyricBlurPreferenceEnabled,
                    manualLyricScrollSinceLastAutoScrollState = manualLyricScrollSinceLastAutoScrollState,
                    manualRenderAnchorIndexState = manualRenderAnchorIndexState,
                    isLyricBlurEnabledState = isLyricBlurEnabledState,
                    autoScrollRunningTargetState = autoScrollRunningTargetState,
                    pendingAutoScrollIndexState = pendingAutoScrollIndexState,
                    autoScrollJobState = autoScrollJobState,
                    autoScrollLeadMillis = autoScrollLeadMillis,
                    landscapeLeadingPlaceholderCount = landscapeLeadingPlaceholderCount,
                    lastAutoScrolledIndexState = lastAutoScrolledIndexState,
                    softRevealAutoScrollRenderIndices = softRevealAutoScrollRenderIndices,
                    fadingOutRenderIndices = fadingOutRenderIndices,
                    preservedAutoScrollRenderIndices = preservedAutoScrollRenderIndices,
                    lyricRenderWindowEnd = lyricRenderWindowEnd,
                    lyricRenderWindowStart = lyricRenderWindowStart,
                    previousRenderWindowIndicesState = previousRenderWindowIndicesState,
                    seekImmediateRenderJobState = seekImmediateRenderJobState,
                    seekRenderAnchorIndexState = seekRenderAnchorIndexState,
                    seekImmediateRenderAnchorIndexState = seekImmediateRenderAnchorIndexState,
                    autoScrollMinIntervalMs = autoScrollMinIntervalMs,
                    lyricTargetScrollOffsetPx = lyricTargetScrollOffsetPx,
                    lyricRenderWindowPolicyState = lyricRenderWindowPolicyState,
                    lastAutoScrollWallTimeState = lastAutoScrollWallTimeState,
                    manualAutoScrollSpringPlacementJobState = manualAutoScrollSpringPlacementJobState,
                    manualAutoScrollSpringPlacementState = manualAutoScrollSpringPlacementState,
                    manualAutoScrollSpringPlacementTargetIndexState = manualAutoScrollSpringPlacementTargetIndexState,
                    lyricFastJumpRevealKeyState = lyricFastJumpRevealKeyState,
                    lyricFastJumpRevealAnchorIndexState = lyricFastJumpRevealAnchorIndexState,
                    lyricFastJumpJobState = lyricFastJumpJobState,
                    lyricFastJumpFrozenTimeState = lyricFastJumpFrozenTimeState,
                    lyricFastJumpFrozenLineIndexState = lyricFastJumpFrozenLineIndexState,
                    lyricFastJumpFreezeActiveState = lyricFastJumpFreezeActiveState,
                    lyricFastJumpDirectionState = lyricFastJumpDirectionState,
                    lyricFastJumpHiddenState = lyricFastJumpHiddenState,
                    autoScrollSpeedModeState = autoScrollSpeedModeState,
                    hideInterludeAnimationDuringManualScrollState = hideInterludeAnimationDuringManualScrollState,
                    suppressedManualTapInterludePlaceholderIndexState = suppressedManualTapInterludePlaceholderIndexState,
                )
            }
            // The current coroutine must stop here. Otherwise both it and the relaunched job would
            // go on to restore.
            return
        }
        // Suspends until the next frame, so isScrollInProgress is checked once per frame instead
        // of in a busy loop.
        withFrameNanos { }
    }

    // The target is chosen in order of preference: the candidate found in the window from the
    // current playback time to that time plus autoScrollLeadMillis, then the current line index,
    // then the index rendered on screen, then -1. Each option is used only if it is a valid index.
    // Example with 10 lines: candidate -1 and current index 4 gives 4. Candidate -1, current 12
    // and rendered 3 gives 3.
    val fallbackTargetIndex = findAutoScrollCandidateIndex(
        lineNavigator = lineNavigator,
        processedLyricLines = processedLyricLines,
        adjustedCurrentTime = currentTimeState.value,
        searchEndMs = currentTimeState.value + autoScrollLeadMillis,
    ).takeIf { it in processedLyricLines.indices }
        ?: currentLineIndexState.value.takeIf { it in processedLyricLines.indices }
        ?: renderedCurrentLineIndex.takeIf { it in processedLyricLines.indices }
        ?: -1

    // The stored job is cleared before browse mode is reset, so the state no longer points at this
    // running coroutine when it is handed to clearManualLyricBrowseMode.
    manualLyricBrowseRestoreJobState.value = null
    // Browse mode is cleared even when no valid target exists. An empty lyric list therefore still
    // leaves manual browsing instead of staying stuck in it.
    clearManualLyricBrowseMode(
        lyricBlurPreferenceEnabled = lyricBlurPreferenceEnabled,
        manualLyricBrowseRestoreJobState = manualLyricBrowseRestoreJobState,
        manualLyricBrowseModeActiveState = manualLyricBrowseModeActiveState,
        manualLyricScrollSinceLastAutoScrollState = manualLyricScrollSinceLastAutoScrollState,
        manualRenderAnchorIndexState = manualRenderAnchorIndexState,
        isLyricBlurEnabledState = isLyricBlurEnabledState,
    )
    // The log includes the chosen target, and -1 shows up in it when no line qualified.
    logAutoScroll("restore auto-follow after manual lyric browse delay target=$fallbackTargetIndex")
    // This covers an empty processedLyricLines or the -1 fallback. Only the scroll request is
    // skipped, because the browse state has already been reset.
    if (fallbackTargetIndex !in processedLyricLines.indices) return

    // isUserScrollingState is not read again after the frame wait, so allowDuringUserInteraction
    // is passed as true. The source tag "auto-manual-restore" marks this request in
    // requestAutoScroll's handling and logs. The browse-mode states it receives have already been
    // cleared above.
    requestAutoScroll(
        coroutineScope = coroutineScope,
        processedLyricLines = processedLyricLines,
        desiredIndex = fallbackTargetIndex,
        allowDuringUserInteraction = true,
        source = "auto-manual-restore",
        listState = listState,
        lyricBlurPreferenceEnabled = lyricBlurPreferenceEnabled,
        manualLyricBrowseModeActiveState = manualLyricBrowseModeActiveState,
        manualLyricScrollSinceLastAutoScrollState = manualLyricScrollSinceLastAutoScrollState,
        currentLineIndexState = currentLineIndexState,
        isLyricBlurEnabledState = isLyricBlurEnabledState,
        autoScrollRunningTargetState = autoScrollRunningTargetState,
        pendingAutoScrollIndexState = pendingAutoScrollIndexState,
        autoScrollJobState = autoScrollJobState,
        currentTimeState = currentTimeState,
        landscapeLeadingPlaceholderCount = landscapeLeadingPlaceholderCount,
        lastAutoScrolledIndexState = lastAutoScrolledIndexState,
        softRevealAutoScrollRenderIndices = softRevealAutoScrollRenderIndices,
        fadingOutRenderIndices = fadingOutRenderIndices,
        preservedAutoScrollRenderIndices = preservedAutoScrollRenderIndices,
        lyricRenderWindowEnd = lyricRenderWindowEnd,
        lyricRenderWindowStart = lyricRenderWindowStart,
        previousRenderWindowIndicesState = previousRenderWindowIndicesState,
        seekImmediateRenderJobState = seekImmediateRenderJobState,
        seekRenderAnchorIndexState = seekRenderAnchorIndexState,
        seekImmediateRenderAnchorIndexState = seekImmediateRenderAnchorIndexState,
        autoScrollLeadMillis = autoScrollLeadMillis,
        autoScrollMinIntervalMs = autoScrollMinIntervalMs,
        lyricTargetScrollOffsetPx = lyricTargetScrollOffsetPx,
        lyricRenderWindowPolicyState = lyricRenderWindowPolicyState,
        lastAutoScrollWallTimeState = lastAutoScrollWallTimeState,
        manualAutoScrollSpringPlacementJobState = manualAutoScrollSpringPlacementJobState,
        manualAutoScrollSpringPlacementState = manualAutoScrollSpringPlacementState,
        manualAutoScrollSpringPlacementTargetIndexState = manualAutoScrollSpringPlacementTargetIndexState,
        lyricFastJumpRevealKeyState = lyricFastJumpRevealKeyState,
        lyricFastJumpRevealAnchorIndexState = lyricFastJumpRevealAnchorIndexState,
        lyricFastJumpJobState = lyricFastJumpJobState,
        lyricFastJumpFrozenTimeState = lyricFastJumpFrozenTimeState,
        lyricFastJumpFrozenLineIndexState = lyricFastJumpFrozenLineIndexState,
        lyricFastJumpFreezeActiveState = lyricFastJumpFreezeActiveState,
        lyricFastJumpDirectionState = lyricFastJumpDirectionState,
        lyricFastJumpHiddenState = lyricFastJumpHiddenState,
        manualRenderAnchorIndexState = manualRenderAnchorIndexState,
        autoScrollSpeedModeState = autoScrollSpeedModeState,
        hideInterludeAnimationDuringManualScrollState = hideInterludeAnimationDuringManualScrollState,
        suppressedManualTapInterludePlaceholderIndexState = suppressedManualTapInterludePlaceholderIndexState,
    )
}
