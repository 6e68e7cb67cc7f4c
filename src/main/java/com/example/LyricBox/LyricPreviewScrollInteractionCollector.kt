/*
 * Turns the lyric list's press and drag interactions into updates of shared auto-scroll state, and
 * is used as a FlowCollector whose emit handles one Interaction at a time. Every piece of state
 * arrives through the constructor as a Compose state holder, a snapshot map or a Ref, so the
 * collector owns none of it and its writes are visible to whoever passed them in. A press cancels
 * the running scroll and auto-scroll jobs and clears their targets. Drag start and drag end are
 * passed to beginManualLyricScrollInteraction and scheduleManualLyricScrollInteractionEnd. The
 * dragInProgress flag links the two gesture kinds: while it is set, press release and press cancel
 * leave the scrolling flag for the drag-end path to reset.
 */
package com.example.LyricBox

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// Reacts to touches and drags on the lyric list: pauses auto-scroll while the user interacts
// and hands control back once the gesture ends.
internal class LyricPreviewScrollInteractionCollector(
    private val registerPortraitControlsInteraction: () -> Unit,
    private val dragInProgress: Ref.BooleanRef,
    private val coroutineScope: CoroutineScope,
    private val manualLyricBrowseRestoreJobState: MutableState<Job?>,
    private val isUserScrollingState: MutableState<Boolean>,
    private val scrollJobState: MutableState<Job?>,
    private val autoScrollJobState: MutableState<Job?>,
    private val pendingAutoScrollIndexState: MutableIntState,
    private val autoScrollRunningTargetState: MutableIntState,
    private val manualAutoScrollSpringPlacementJobState: MutableState<Job?>,
    private val manualAutoScrollSpringPlacementTargetIndexState: MutableIntState,
    private val lyricFastJumpRevealAnchorIndexState: MutableIntState,
    private val seekImmediateRenderAnchorIndexState: MutableIntState,
    private val seekRenderAnchorIndexState: MutableIntState,
    private val manualAutoScrollSpringPlacementState: MutableState<Boolean>,
    private val firstLyricLineIndex: Int,
    private val lyricBlurPreferenceEnabled: Boolean,
    private val manualLyricBrowseModeActiveState: MutableState<Boolean>,
    private val manualLyricScrollSinceLastAutoScrollState: MutableState<Boolean>,
    private val manualRenderAnchorIndexState: MutableIntState,
    private val lazyListState: LazyListState,
    private val landscapeLeadingPlaceholderCount: Int,
    private val processedLyricLines: List<NewPreviewLyricLine>,
    private val currentLineIndexState: MutableIntState,
    private val isLyricBlurEnabledState: MutableState<Boolean>,
    private val lineNavigator: TimingNavigator,
    private val autoScrollTriggerLeadMsLong: Long,
    private val renderedCurrentLineIndex: Int,
    private val currentTimeState: MutableState<Long>,
    private val lastAutoScrolledIndexState: MutableIntState,
    private val softRevealAutoScrollRenderIndices: SnapshotStateMap<Int, Long>,
    private val fadingOutRenderIndices: SnapshotStateMap<Int, Long>,
    private val preservedAutoScrollRenderIndices: SnapshotStateMap<Int, Long>,
    private val lyricRenderWindowEnd: Int,
    private val lyricRenderWindowStart: Int,
    private val previousRenderWindowIndicesState: MutableState<Set<Int>>,
    private val seekImmediateRenderJobState: MutableState<Job?>,
    private val autoScrollMinIntervalMs: Long,
    private val lyricTargetScrollOffset: Int,
    private val lyricRenderWindowState: LyricRenderWindowState,
    private val lastAutoScrollWallTimeState: MutableLongState,
    private val lyricFastJumpRevealKeyState: MutableLongState,
    private val lyricFastJumpJobState: MutableState<Job?>,
    private val lyricFastJumpFrozenTimeState: MutableLongState,
    private val lyricFastJumpFrozenLineIndexState: MutableIntState,
    private val lyricFastJumpFreezeActiveState: MutableState<Boolean>,
    private val lyricFastJumpDirectionState: MutableIntState,
    private val lyricFastJumpHiddenState: MutableState<Boolean>,
    private val autoScrollSpeedModeState: MutableIntState,
    private val hideInterludeAnimationDuringManualScrollState: MutableState<Boolean>,
    private val suppressedManualTapInterludePlaceholderIndexState: MutableIntState
) : FlowCollector<Interaction> {
    // The when has no else branch, so any other Interaction, such as hover or focus, is ignored.
    // Emit does not suspend in any branch shown here; the 120 ms timers run in coroutineScope
    // rather than in the collecting coroutine.
    override suspend fun emit(value: Interaction) {
        when (value) {
            is PressInteraction.Press -> {
                // Called on Press and Release but not on PressInteraction.Cancel.
                registerPortraitControlsInteraction()
                // A pending restore of browse mode is cancelled, and its state is set to null so
                // later code finds no restore job waiting.
                manualLyricBrowseRestoreJobState.value?.cancel()
                manualLyricBrowseRestoreJobState.value = null
                // Stays true until a 120 ms release or cancel timer finishes or the drag-end path
                // resets it.
                isUserScrollingState.value = true
                // Both jobs are only cancelled here, not set to null. The next Release replaces
                // scrollJobState's value with its own timer job.
                scrollJobState.value?.cancel()
                autoScrollJobState.value?.cancel()
                // -1 clears both the queued auto-scroll index and the index of the scroll already
                // in flight, so none is resumed after the touch.
                pendingAutoScrollIndexState.intValue = -1
                autoScrollRunningTargetState.intValue = -1
                // Gets the same spring-placement job, target index, anchor and flag states that
                // DragInteraction.Start passes to beginManualLyricScrollInteraction, so a bare
                // press and a drag start both reset that placement through the same states.
                clearManualAutoScrollSpringPlacement(
                    manualAutoScrollSpringPlacementJobState,
                    manualAutoScrollSpringPlacementTargetIndexState,
                    lyricFastJumpRevealAnchorIndexState,
                    seekImmediateRenderAnchorIndexState,
                    seekRenderAnchorIndexState,
                    manualAutoScrollSpringPlacementState
                )
                logAutoScroll("user touch started; cancel auto-scroll queue")
            }
            is DragInteraction.Start -> {
                // Set before the hand-off so a Release or PressInteraction.Cancel arriving during
                // the drag sees it and skips its own timer. Only DragInteraction.Stop or
                // DragInteraction.Cancel clears it.
                dragInProgress.element = true
                // Receives the list state, the first lyric index, the landscape placeholder count
                // and the processed lines along with the job and anchor states. It gets no
                // coroutine scope, so the start of a manual scroll is driven from these arguments
                // alone.
                beginManualLyricScrollInteraction(
                    registerPortraitControlsInteraction = registerPortraitControlsInteraction,
                    firstLyricLineIndex = firstLyricLineIndex,
                    lyricBlurPreferenceEnabled = lyricBlurPreferenceEnabled,
                    manualLyricBrowseRestoreJobState = manualLyricBrowseRestoreJobState,
                    isUserScrollingState = isUserScrollingState,
                    manualLyricBrowseModeActiveState = manualLyricBrowseModeActiveState,
                    manualLyricScrollSinceLastAutoScrollState = manualLyricScrollSinceLastAutoScrollState,
                    manualRenderAnchorIndexState = manualRenderAnchorIndexState,
                    lazyListState = lazyListState,
                    landscapeLeadingPlaceholderCount = landscapeLeadingPlaceholderCount,
                    processedLyricLines = processedLyricLines,
                    currentLineIndexState = currentLineIndexState,
                    isLyricBlurEnabledState = isLyricBlurEnabledState,
                    scrollJobState = scrollJobState,
                    autoScrollJobState = autoScrollJobState,
                    pendingAutoScrollIndexState = pendingAutoScrollIndexState,
                    autoScrollRunningTargetState = autoScrollRunningTargetState,
                    manualAutoScrollSpringPlacementJobState = manualAutoScrollSpringPlacementJobState,
                    manualAutoScrollSpringPlacementTargetIndexState = manualAutoScrollSpringPlacementTargetIndexState,
                    lyricFastJumpRevealAnchorIndexState = lyricFastJumpRevealAnchorIndexState,
                    seekImmediateRenderAnchorIndexState = seekImmediateRenderAnchorIndexState,
                    seekRenderAnchorIndexState = seekRenderAnchorIndexState,
                    manualAutoScrollSpringPlacementState = manualAutoScrollSpringPlacementState
                )
            }
            is PressInteraction.Release -> {
                registerPortraitControlsInteraction()
                // For a tap with no drag, Press sets the scrolling flag to true and Release starts
                // the timer here; 120 ms later the flag is false. If another Press comes within
                // those 120 ms, its cancel of scrollJobState stops the timer and the flag stays
                // true.
                if (!dragInProgress.element) {
                    scrollJobState.value?.cancel()
                    // Any earlier timer is cancelled first, so at most one reset job is held in
                    // scrollJobState. The new one is stored there so the next Press, Release or
                    // cancel can stop it.
                    scrollJobState.value = coroutineScope.launch {
                        // If the job is cancelled during this delay, the next two lines never run,
                        // and the scrolling flag and job state keep whatever the cancelling branch
                        // left.
                        delay(120L)
                        isUserScrollingState.value = false
                        // The job clears its own reference once it has finished, so a later cancel
                        // through scrollJobState finds nothing running.
                        scrollJobState.value = null
                    }
                }
            }
            is DragInteraction.Stop,
            is DragInteraction.Cancel -> {
                // Stop and Cancel are handled the same way. The flag is cleared first, so any
                // later press release goes back to the 120 ms timer path.
                dragInProgress.element = false
                // Gets the coroutine scope and scrollJobState together with the full auto-scroll,
                // render-window, seek, fast-jump and interlude state. How and when control returns
                // to auto-scroll is decided inside that call, not here.
                scheduleManualLyricScrollInteractionEnd(
                    coroutineScope = coroutineScope,
                    scrollJob = scrollJobState,
                    lazyListState = lazyListState,
                    firstLyricLineIndex = firstLyricLineIndex,
                    isUserScrolling = isUserScrollingState,
                    manualLyricBrowseModeActive = manualLyricBrowseModeActiveState,
                    manualRenderAnchorIndex = manualRenderAnchorIndexState,
                    landscapeLeadingPlaceholderCount = landscapeLeadingPlaceholderCount,
                    processedLyricLines = processedLyricLines,
                    currentLineIndex = currentLineIndexState,
                    manualLyricBrowseRestoreJob = manualLyricBrowseRestoreJobState,
                    lineNavigator = lineNavigator,
                    autoScrollTriggerLeadMsLong = autoScrollTriggerLeadMsLong,
                    renderedCurrentLineIndex = renderedCurrentLineIndex,
                    currentTime = currentTimeState,
                    lyricBlurPreferenceEnabled = lyricBlurPreferenceEnabled,
                    manualLyricScrollSinceLastAutoScroll = manualLyricScrollSinceLastAutoScrollState,
                    isLyricBlurEnabled = isLyricBlurEnabledState,
                    autoScrollRunningTarget = autoScrollRunningTargetState,
                    pendingAutoScrollIndex = pendingAutoScrollIndexState,
                    autoScrollJob = autoScrollJobState,
                    lastAutoScrolledIndex = lastAutoScrolledIndexState,
                    softRevealAutoScrollRenderIndices = softRevealAutoScrollRenderIndices,
                    fadingOutRenderIndices = fadingOutRenderIndices,
                    preservedAutoScrollRenderIndices = preservedAutoScrollRenderIndices,
                    lyricRenderWindowEnd = lyricRenderWindowEnd,
                    lyricRenderWindowStart = lyricRenderWindowStart,
                    previousRenderWindowIndices = previousRenderWindowIndicesState,
                    seekImmediateRenderJob = seekImmediateRenderJobState,
                    seekRenderAnchorIndex = seekRenderAnchorIndexState,
                    seekImmediateRenderAnchorIndex = seekImmediateRenderAnchorIndexState,
                    autoScrollMinIntervalMs = autoScrollMinIntervalMs,
                    lyricTargetScrollOffset = lyricTargetScrollOffset,
                    lyricRenderWindowState = lyricRenderWindowState,
                    lastAutoScrollWallTime = lastAutoScrollWallTimeState,
                    manualAutoScrollSpringPlacementJob = manualAutoScrollSpringPlacementJobState,
                    manualAutoScrollSpringPlacement = manualAutoScrollSpringPlacementState,
                    manualAutoScrollSpringPlacementTargetIndex = manualAutoScrollSpringPlacementTargetIndexState,
                    lyricFastJumpRevealKey = lyricFastJumpRevealKeyState,
                    lyricFastJumpRevealAnchorIndex = lyricFastJumpRevealAnchorIndexState,
                    lyricFastJumpJob = lyricFastJumpJobState,
                    lyricFastJumpFrozenTime = lyricFastJumpFrozenTimeState,
                    lyricFastJumpFrozenLineIndex = lyricFastJumpFrozenLineIndexState,
                    lyricFastJumpFreezeActive = lyricFastJumpFreezeActiveState,
                    lyricFastJumpDirection = lyricFastJumpDirectionState,
                    lyricFastJumpHidden = lyricFastJumpHiddenState,
                    autoScrollSpeedMode = autoScrollSpeedModeState,
                    hideInterludeAnimationDuringManualScroll = hideInterludeAnimationDuringManualScrollState,
                    suppressedManualTapInterludePlaceholderIndex = suppressedManualTapInterludePlaceholderIndexState
                )
            }
            is PressInteraction.Cancel -> {
                // Works like Release with no drag under way, but without calling
                // registerPortraitControlsInteraction. A press cancelled during a drag likewise
                // leaves the reset to the drag-end path.
                if (!dragInProgress.element) {
                    scrollJobState.value?.cancel()
                    // As in Release, the flag drops to false 120 ms later unless a new press
                    // cancels this job first.
                    scrollJobState.value = coroutineScope.launch {
                        delay(120L)
                        isUserScrollingState.value = false
                        scrollJobState.value = null
                    }
                }
            }
        }
    }
}
