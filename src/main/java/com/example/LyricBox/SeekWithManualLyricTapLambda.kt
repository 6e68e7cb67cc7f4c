/*
 * Handles a tap on a lyric line by scrolling to it and starting timers that later release the
 * tap's temporary state. The class is a suspend function object over a coroutine scope. It waits
 * one frame, then calls requestAutoScroll with most of its captured state holders and the source
 * "manual-tap". Next it restarts the manual-tap guard job and schedules the seek render anchor to
 * clear. After a further 650 ms it releases the fast-jump reveal anchor if that anchor still
 * points at the tapped line. The Compose state holders passed in are shared with the rest of the
 * lyric view.
 */
package com.example.LyricBox

import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds tap-time plain values, such as the target index, render window bounds and timing settings,
 * along with shared mutable holders. The plain values are fixed when the object is built, so later
 * changes to the window or settings are not seen by this tap.
 */
internal class SeekWithManualLyricTapLambda(
    private val positionedTargetIndex: Int,
    private val processedLyricLines: List<NewPreviewLyricLine>,
    private val lyricBlurPreferenceEnabled: Boolean,
    private val lazyListState: androidx.compose.foundation.lazy.LazyListState,
    private val coroutineScope: CoroutineScope,
    private val manualLyricBrowseModeActive: androidx.compose.runtime.MutableState<Boolean>,
    private val currentLineIndex: androidx.compose.runtime.MutableIntState,
    private val isLyricBlurEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val autoScrollRunningTarget: androidx.compose.runtime.MutableIntState,
    private val pendingAutoScrollIndex: androidx.compose.runtime.MutableIntState,
    private val autoScrollJob: androidx.compose.runtime.MutableState<Job?>,
    private val currentTime: androidx.compose.runtime.MutableState<Long>,
    private val landscapeLeadingPlaceholderCount: Int,
    private val lastAutoScrolledIndex: androidx.compose.runtime.MutableIntState,
    private val softRevealAutoScrollRenderIndices: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Long>,
    private val fadingOutRenderIndices: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Long>,
    private val preservedAutoScrollRenderIndices: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Long>,
    private val lyricRenderWindowEnd: Int,
    private val lyricRenderWindowStart: Int,
    private val previousRenderWindowIndices: androidx.compose.runtime.MutableState<Set<Int>>,
    private val manualLyricScrollSinceLastAutoScroll: androidx.compose.runtime.MutableState<Boolean>,
    private val seekImmediateRenderJob: androidx.compose.runtime.MutableState<Job?>,
    private val seekRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    private val seekImmediateRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    private val autoScrollTriggerLeadMsLong: Long,
    private val autoScrollMinIntervalMs: Long,
    private val lyricTargetScrollOffset: Int,
    private val lyricRenderWindowState: LyricRenderWindowState,
    private val lastAutoScrollWallTime: androidx.compose.runtime.MutableLongState,
    private val manualAutoScrollSpringPlacementJob: androidx.compose.runtime.MutableState<Job?>,
    private val manualAutoScrollSpringPlacement: androidx.compose.runtime.MutableState<Boolean>,
    private val manualAutoScrollSpringPlacementTargetIndex: androidx.compose.runtime.MutableIntState,
    private val lyricFastJumpRevealKey: androidx.compose.runtime.MutableLongState,
    private val lyricFastJumpRevealAnchorIndex: androidx.compose.runtime.MutableIntState,
    private val lyricFastJumpJob: androidx.compose.runtime.MutableState<Job?>,
    private val lyricFastJumpFrozenTime: androidx.compose.runtime.MutableLongState,
    private val lyricFastJumpFrozenLineIndex: androidx.compose.runtime.MutableIntState,
    private val lyricFastJumpFreezeActive: androidx.compose.runtime.MutableState<Boolean>,
    private val lyricFastJumpDirection: androidx.compose.runtime.MutableIntState,
    private val lyricFastJumpHidden: androidx.compose.runtime.MutableState<Boolean>,
    private val manualRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    private val autoScrollSpeedMode: androidx.compose.runtime.MutableIntState,
    private val hideInterludeAnimationDuringManualScroll: androidx.compose.runtime.MutableState<Boolean>,
    private val suppressedManualTapInterludePlaceholderIndex: androidx.compose.runtime.MutableIntState,
    private val manualTapPositionGuardJob: androidx.compose.runtime.MutableState<Job?>,
    private val manualTapPositionGuardActive: androidx.compose.runtime.MutableState<Boolean>,
    private val manualTapPositionGuardProtectedIndices: androidx.compose.runtime.MutableState<Set<Int>>
) : suspend (CoroutineScope) -> Unit {
    // Steps run in sequence, and the last one waits 650 ms. The launches go to the captured
    // coroutineScope rather than the invocation scope, so they are not children of this call.
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait one frame so the tapped position is laid out before scrolling to it.
        withFrameNanos { }
        // allowDuringUserInteraction and source are the only arguments not taken from captured
        // fields. They mark this request as a tap rather than a playback-driven scroll.
        requestAutoScroll(
            desiredIndex = positionedTargetIndex,
            processedLyricLines = processedLyricLines,
            lyricBlurPreferenceEnabled = lyricBlurPreferenceEnabled,
            listState = lazyListState,
            coroutineScope = coroutineScope,
            manualLyricBrowseModeActiveState = manualLyricBrowseModeActive,
            currentLineIndexState = currentLineIndex,
            isLyricBlurEnabledState = isLyricBlurEnabled,
            autoScrollRunningTargetState = autoScrollRunningTarget,
            pendingAutoScrollIndexState = pendingAutoScrollIndex,
            autoScrollJobState = autoScrollJob,
            currentTimeState = currentTime,
            landscapeLeadingPlaceholderCount = landscapeLeadingPlaceholderCount,
            lastAutoScrolledIndexState = lastAutoScrolledIndex,
            softRevealAutoScrollRenderIndices = softRevealAutoScrollRenderIndices,
            fadingOutRenderIndices = fadingOutRenderIndices,
            preservedAutoScrollRenderIndices = preservedAutoScrollRenderIndices,
            lyricRenderWindowEnd = lyricRenderWindowEnd,
            lyricRenderWindowStart = lyricRenderWindowStart,
            previousRenderWindowIndicesState = previousRenderWindowIndices,
            manualLyricScrollSinceLastAutoScrollState = manualLyricScrollSinceLastAutoScroll,
            seekImmediateRenderJobState = seekImmediateRenderJob,
            seekRenderAnchorIndexState = seekRenderAnchorIndex,
            seekImmediateRenderAnchorIndexState = seekImmediateRenderAnchorIndex,
            autoScrollLeadMillis = autoScrollTriggerLeadMsLong,
            autoScrollMinIntervalMs = autoScrollMinIntervalMs,
            lyricTargetScrollOffsetPx = lyricTargetScrollOffset,
            lyricRenderWindowPolicyState = lyricRenderWindowState,
            lastAutoScrollWallTimeState = lastAutoScrollWallTime,
            manualAutoScrollSpringPlacementJobState = manualAutoScrollSpringPlacementJob,
            manualAutoScrollSpringPlacementState = manualAutoScrollSpringPlacement,
            manualAutoScrollSpringPlacementTargetIndexState = manualAutoScrollSpringPlacementTargetIndex,
            lyricFastJumpRevealKeyState = lyricFastJumpRevealKey,
            lyricFastJumpRevealAnchorIndexState = lyricFastJumpRevealAnchorIndex,
            lyricFastJumpJobState = lyricFastJumpJob,
            lyricFastJumpFrozenTimeState = lyricFastJumpFrozenTime,
            lyricFastJumpFrozenLineIndexState = lyricFastJumpFrozenLineIndex,
            lyricFastJumpFreezeActiveState = lyricFastJumpFreezeActive,
            lyricFastJumpDirectionState = lyricFastJumpDirection,
            lyricFastJumpHiddenState = lyricFastJumpHidden,
            manualRenderAnchorIndexState = manualRenderAnchorIndex,
            autoScrollSpeedModeState = autoScrollSpeedMode,
            hideInterludeAnimationDuringManualScrollState = hideInterludeAnimationDuringManualScroll,
            suppressedManualTapInterludePlaceholderIndexState = suppressedManualTapInterludePlaceholderIndex,
            allowDuringUserInteraction = true,
            source = "manual-tap"
        )
        // Cancelling the previous guard job before replacing it means only the latest tap's guard
        // timer is live. Without this, an older timer could end the guard set up for a newer tap.
        manualTapPositionGuardJob.value?.cancel()
        // The launched job keeps running even if this invocation is cancelled, because it belongs
        // to coroutineScope.
        manualTapPositionGuardJob.value = coroutineScope.launch {
            // The helper gets the guard job holder, the active flag and the protected-index set,
            // with a 1,600 ms timeout.
            scheduleManualTapPositionGuardClearWhenSettled(
                timeoutMs = 1_600L,
                manualTapPositionGuardJob = manualTapPositionGuardJob,
                lazyListState = lazyListState,
                autoScrollJob = autoScrollJob,
                manualTapPositionGuardActive = manualTapPositionGuardActive,
                manualTapPositionGuardProtectedIndices = manualTapPositionGuardProtectedIndices
            )
        }
        // The hold length is the animation duration for the speed mode read at this moment. A mode
        // change during the scroll does not alter it.
        scheduleSeekRenderAnchorClear(
            coroutineScope = coroutineScope,
            seekImmediateRenderJob = seekImmediateRenderJob,
            seekRenderAnchorIndex = seekRenderAnchorIndex,
            seekImmediateRenderAnchorIndex = seekImmediateRenderAnchorIndex,
            targetIndex = positionedTargetIndex,
            immediateHoldMs = resolveAutoScrollAnimationDurationMs(autoScrollSpeedMode.intValue).toLong()
        )
        // Keep the fast-jump reveal anchor until the scroll has had time to settle.
        delay(650)
        if (lyricFastJumpRevealAnchorIndex.intValue == positionedTargetIndex && !lyricFastJumpHidden.value) {
            lyricFastJumpRevealAnchorIndex.intValue = -1
        }
        // The job holder is cleared every time, even when the anchor is left in place.
        lyricFastJumpJob.value = null
    }
}
