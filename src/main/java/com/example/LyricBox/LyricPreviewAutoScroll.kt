package com.example.LyricBox

import android.os.SystemClock
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlin.math.abs
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
 * The lyric preview's scroll engine: line timings for auto-scroll, the scroll request itself (an
 * animated scroll to the sung line, or a hidden jump when it is far away), the end of a manual
 * browse and the positioning after a seek.
 */

/** A scroll of more lines than this hides the lyrics, jumps and shows them again instead of animating. */
private const val LYRIC_FAST_JUMP_LINES = 8

/** The number of values in [sorted] that are at most [value]. */
internal fun upperBound(sorted: LongArray, value: Long): Int {
    var low = 0
    var high = sorted.size
    while (low < high) {
        val mid = (low + high) ushr 1
        if (sorted[mid] <= value) low = mid + 1 else high = mid
    }
    return low
}

/** A background-vocal line that begins before the main line it belongs to (sung first). */
internal fun isLeadingBackgroundLyricLine(lines: List<NewPreviewLyricLine>, index: Int): Boolean {
    val line = lines.getOrNull(index) ?: return false
    if (!line.isBackground) return false
    val main = lines.drop(index + 1).firstOrNull { !it.isBackground && !it.isInterlude } ?: return false
    return line.backgroundPlacement == 1 || line.begin < main.begin
}

/** A line's begin as timed (its first word), whatever the line's own begin was set to. */
internal fun getLyricLineOriginalBegin(line: NewPreviewLyricLine): Long = line.words.minOfOrNull { it.begin } ?: line.begin

/** A line's end as timed (its last word); an untimed end runs to the next line's begin. */
internal fun getLyricLineOriginalEnd(line: NewPreviewLyricLine, nextLine: NewPreviewLyricLine?): Long {
    val end = line.words.maxOfOrNull { it.end } ?: line.end
    return if (end > getLyricLineOriginalBegin(line) || nextLine == null) end else nextLine.begin
}

/** The time at which auto-scroll moves to each line (leading background lines at their own begin). */
internal fun buildAutoScrollLineTimings(lines: List<NewPreviewLyricLine>): LongArray =
    LongArray(lines.size) { index ->
        val line = lines[index]
        if (isLeadingBackgroundLyricLine(lines, index)) getLyricLineOriginalBegin(line) else line.begin
    }

internal fun Int.toLyricListIndex(renderWindowState: LyricRenderWindowState, lyrics: List<NewPreviewLyricLine>): Int =
    renderWindowState.toListIndex(this, lyrics.size)

/** The line auto-scroll should show when the time runs from [adjustedCurrentTime] to [searchEndMs]; -1 without lines. */
internal fun findAutoScrollCandidateIndex(
    lineNavigator: TimingNavigator,
    processedLyricLines: List<NewPreviewLyricLine>,
    adjustedCurrentTime: Long,
    searchEndMs: Long,
): Int {
    if (processedLyricLines.isEmpty()) return -1
    val interlude = lineNavigator.findActiveInterludeIndex(adjustedCurrentTime)
    val target = lineNavigator.findAutoScrollTargetIndex(maxOf(adjustedCurrentTime, searchEndMs))
    // During an interlude whose next line is not yet due, the interlude is the line to show.
    return if (interlude >= 0 && (target < 0 || processedLyricLines[target].begin > searchEndMs || target < interlude)) interlude else target
}

/** The lyric line nearest the middle of the list's viewport, or null when no lyric line is laid out. */
internal fun currentVisibleLyricAnchorIndex(
    lazyListState: LazyListState,
    landscapeLeadingPlaceholderCount: Int,
    processedLyricLines: List<NewPreviewLyricLine>,
): Int? {
    val info = lazyListState.layoutInfo
    val middle = (info.viewportStartOffset + info.viewportEndOffset) / 2
    return info.visibleItemsInfo
        .filter { it.index - landscapeLeadingPlaceholderCount in processedLyricLines.indices }
        .minByOrNull { abs(it.offset + it.size / 2 - middle) }
        ?.let { it.index - landscapeLeadingPlaceholderCount }
}

internal fun clearManualAutoScrollSpringPlacement(
    manualAutoScrollSpringPlacementJobState: MutableState<Job?>,
    manualAutoScrollSpringPlacementTargetIndexState: MutableIntState,
    lyricFastJumpRevealAnchorIndexState: MutableIntState,
    seekImmediateRenderAnchorIndexState: MutableIntState,
    seekRenderAnchorIndexState: MutableIntState,
    manualAutoScrollSpringPlacementState: MutableState<Boolean>,
) {
    manualAutoScrollSpringPlacementJobState.value?.cancel()
    manualAutoScrollSpringPlacementJobState.value = null
    manualAutoScrollSpringPlacementTargetIndexState.intValue = -1
    lyricFastJumpRevealAnchorIndexState.intValue = -1
    seekImmediateRenderAnchorIndexState.intValue = -1
    seekRenderAnchorIndexState.intValue = -1
    manualAutoScrollSpringPlacementState.value = false
}

/** Ends a manual browse: no restore pending, blur back as set, no browse anchor. */
internal fun clearManualLyricBrowseMode(
    lyricBlurPreferenceEnabled: Boolean,
    manualLyricBrowseRestoreJobState: MutableState<Job?>,
    manualLyricBrowseModeActiveState: MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScrollState: MutableState<Boolean>,
    manualRenderAnchorIndexState: MutableIntState,
    isLyricBlurEnabledState: MutableState<Boolean>,
) {
    manualLyricBrowseRestoreJobState.value?.cancel()
    manualLyricBrowseRestoreJobState.value = null
    manualLyricBrowseModeActiveState.value = false
    manualLyricScrollSinceLastAutoScrollState.value = false
    manualRenderAnchorIndexState.intValue = -1
    isLyricBlurEnabledState.value = lyricBlurPreferenceEnabled
}

/**
 * A finger starts dragging the lyrics: auto-scroll stops (queue, running scroll, spring placement),
 * browse mode starts with the line in the middle as its anchor, and blur is off while browsing.
 */
internal fun beginManualLyricScrollInteraction(
    registerPortraitControlsInteraction: () -> Unit,
    firstLyricLineIndex: Int,
    lyricBlurPreferenceEnabled: Boolean,
    manualLyricBrowseRestoreJobState: MutableState<Job?>,
    isUserScrollingState: MutableState<Boolean>,
    manualLyricBrowseModeActiveState: MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScrollState: MutableState<Boolean>,
    manualRenderAnchorIndexState: MutableIntState,
    lazyListState: LazyListState,
    landscapeLeadingPlaceholderCount: Int,
    processedLyricLines: List<NewPreviewLyricLine>,
    currentLineIndexState: MutableIntState,
    isLyricBlurEnabledState: MutableState<Boolean>,
    scrollJobState: MutableState<Job?>,
    autoScrollJobState: MutableState<Job?>,
    pendingAutoScrollIndexState: MutableIntState,
    autoScrollRunningTargetState: MutableIntState,
    manualAutoScrollSpringPlacementJobState: MutableState<Job?>,
    manualAutoScrollSpringPlacementTargetIndexState: MutableIntState,
    lyricFastJumpRevealAnchorIndexState: MutableIntState,
    seekImmediateRenderAnchorIndexState: MutableIntState,
    seekRenderAnchorIndexState: MutableIntState,
    manualAutoScrollSpringPlacementState: MutableState<Boolean>,
) {
    registerPortraitControlsInteraction()
    manualLyricBrowseRestoreJobState.value?.cancel()
    manualLyricBrowseRestoreJobState.value = null
    isUserScrollingState.value = true
    scrollJobState.value?.cancel()
    scrollJobState.value = null
    autoScrollJobState.value?.cancel()
    pendingAutoScrollIndexState.intValue = -1
    autoScrollRunningTargetState.intValue = -1
    clearManualAutoScrollSpringPlacement(
        manualAutoScrollSpringPlacementJobState,
        manualAutoScrollSpringPlacementTargetIndexState,
        lyricFastJumpRevealAnchorIndexState,
        seekImmediateRenderAnchorIndexState,
        seekRenderAnchorIndexState,
        manualAutoScrollSpringPlacementState,
    )
    manualLyricBrowseModeActiveState.value = true
    manualLyricScrollSinceLastAutoScrollState.value = true
    if (lyricBlurPreferenceEnabled) isLyricBlurEnabledState.value = false
    if (manualRenderAnchorIndexState.intValue < 0) {
        manualRenderAnchorIndexState.intValue = currentVisibleLyricAnchorIndex(lazyListState, landscapeLeadingPlaceholderCount, processedLyricLines)
            ?: currentLineIndexState.intValue.takeIf { it in processedLyricLines.indices }
            ?: firstLyricLineIndex
    }
    logAutoScroll("manual lyric scroll started anchor=${manualRenderAnchorIndexState.intValue}")
}

/** Clears the seek render anchors of [targetIndex] once the list has settled and [immediateHoldMs] passed. */
internal fun scheduleSeekRenderAnchorClear(
    coroutineScope: CoroutineScope,
    seekImmediateRenderJob: MutableState<Job?>,
    seekRenderAnchorIndex: MutableIntState,
    seekImmediateRenderAnchorIndex: MutableIntState,
    targetIndex: Int,
    immediateHoldMs: Long = 0L,
) {
    seekImmediateRenderJob.value?.cancel()
    seekImmediateRenderJob.value = coroutineScope.launch {
        clearSeekRenderAnchors(immediateHoldMs, targetIndex, seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, seekImmediateRenderJob)
    }
}

/**
 * Puts the lyrics at [position] after a seek without animation: time, sung line and list position
 * at once; returns the line sought to (-1 without lines).
 */
internal suspend fun positionLyricsAfterSeek(
    listState: LazyListState,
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
    position: Long,
): Int {
    currentTime.value = position
    previousObservedTime.longValue = position
    seekResetCounter.value = seekResetCounter.value + 1
    val target = lineNavigator?.findTargetIndex(position)?.takeIf { it in processedLyricLines.indices } ?: return -1
    currentLineIndex.intValue = target
    seekRenderAnchorIndex.intValue = target
    seekImmediateRenderAnchorIndex.intValue = target
    listState.scrollToItem(target.toLyricListIndex(lyricRenderWindowState, processedLyricLines), lyricTargetScrollOffset)
    return target
}

/**
 * Scrolls the lyric list so that line [desiredIndex] sits at the target offset. While the user
 * browses by hand the request waits (pending) unless [allowDuringUserInteraction]; requests closer
 * than [autoScrollMinIntervalMs] to the last one jump instead of animating, and a target more than
 * [LYRIC_FAST_JUMP_LINES] lines away is reached by a hidden jump. Lines scrolled away fade out and
 * the target stays rendered while the scroll runs.
 */
internal fun requestAutoScroll(
    coroutineScope: CoroutineScope,
    processedLyricLines: List<NewPreviewLyricLine>,
    desiredIndex: Int,
    allowDuringUserInteraction: Boolean,
    source: String,
    listState: LazyListState,
    lyricBlurPreferenceEnabled: Boolean,
    manualLyricBrowseModeActiveState: MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScrollState: MutableState<Boolean>,
    currentLineIndexState: MutableIntState,
    isLyricBlurEnabledState: MutableState<Boolean>,
    autoScrollRunningTargetState: MutableIntState,
    pendingAutoScrollIndexState: MutableIntState,
    autoScrollJobState: MutableState<Job?>,
    currentTimeState: MutableState<Long>,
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
    autoScrollLeadMillis: Long,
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
    manualRenderAnchorIndexState: MutableIntState,
    autoScrollSpeedModeState: MutableIntState,
    hideInterludeAnimationDuringManualScrollState: MutableState<Boolean>,
    suppressedManualTapInterludePlaceholderIndexState: MutableIntState,
) {
    if (desiredIndex !in processedLyricLines.indices) return
    if (!allowDuringUserInteraction && manualLyricBrowseModeActiveState.value) {
        pendingAutoScrollIndexState.intValue = desiredIndex
        return
    }
    if (autoScrollRunningTargetState.intValue == desiredIndex && autoScrollJobState.value?.isActive == true) return
    // An interlude tapped by hand shows no animation until the scroll has landed on it.
    suppressedManualTapInterludePlaceholderIndexState.intValue =
        if (source == "manual-tap" && processedLyricLines[desiredIndex].isInterlude) desiredIndex else -1
    hideInterludeAnimationDuringManualScrollState.value = false
    val now = SystemClock.uptimeMillis()
    val previousIndex = lastAutoScrolledIndexState.intValue
    val listIndex = desiredIndex.toLyricListIndex(lyricRenderWindowPolicyState, processedLyricLines)
    // Lines that leave the render window fade out; the new window's lines show at once.
    val window = (lyricRenderWindowStart..lyricRenderWindowEnd).toSet()
    previousRenderWindowIndicesState.value.filterNot { it in window }.forEach { fadingOutRenderIndices[it] = now }
    previousRenderWindowIndicesState.value = window
    if (previousIndex in processedLyricLines.indices && previousIndex != desiredIndex) fadingOutRenderIndices[previousIndex] = now
    preservedAutoScrollRenderIndices[desiredIndex] = now
    val tooSoon = now - lastAutoScrollWallTimeState.longValue < autoScrollMinIntervalMs
    val farJump = previousIndex >= 0 && abs(desiredIndex - previousIndex) > LYRIC_FAST_JUMP_LINES
    autoScrollJobState.value?.cancel()
    pendingAutoScrollIndexState.intValue = -1
    autoScrollRunningTargetState.intValue = desiredIndex
    // A tapped line is the sung line at once; the player reaches it with the seek.
    if (source == "manual-tap") currentLineIndexState.intValue = desiredIndex
    logAutoScroll("request source=$source target=$desiredIndex from=$previousIndex lead=$autoScrollLeadMillis far=$farJump")
    autoScrollJobState.value = coroutineScope.launch {
        try {
            if (farJump) {
                lyricFastJumpJobState.value?.cancel()
                lyricFastJumpDirectionState.intValue = (desiredIndex - previousIndex).sign
                lyricFastJumpFrozenTimeState.longValue = currentTimeState.value
                lyricFastJumpFrozenLineIndexState.intValue = desiredIndex
                lyricFastJumpFreezeActiveState.value = true
                lyricFastJumpHiddenState.value = true
                scrollToLyricTarget(
                    listState, desiredIndex, lyricTargetScrollOffsetPx, lyricRenderWindowPolicyState, processedLyricLines, coroutineScope,
                    seekImmediateRenderJobState, seekRenderAnchorIndexState, seekImmediateRenderAnchorIndexState,
                )
                lyricFastJumpRevealKeyState.longValue = lyricFastJumpRevealKeyState.longValue + 1
                lyricFastJumpRevealAnchorIndexState.intValue = desiredIndex
                lyricFastJumpFreezeActiveState.value = false
                lyricFastJumpHiddenState.value = false
                lyricFastJumpDirectionState.intValue = 0
                softRevealAutoScrollRenderIndices[desiredIndex] = now
            } else {
                val visible = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == listIndex }
                when {
                    tooSoon -> scrollToLyricTarget(
                        listState, desiredIndex, lyricTargetScrollOffsetPx, lyricRenderWindowPolicyState, processedLyricLines, coroutineScope,
                        seekImmediateRenderJobState, seekRenderAnchorIndexState, seekImmediateRenderAnchorIndexState,
                    )
                    visible != null -> {
                        manualAutoScrollSpringPlacementTargetIndexState.intValue = desiredIndex
                        manualAutoScrollSpringPlacementState.value = manualLyricScrollSinceLastAutoScrollState.value
                        listState.animateScrollBy(
                            (visible.offset + lyricTargetScrollOffsetPx).toFloat(),
                            tween(resolveAutoScrollAnimationDurationMs(autoScrollSpeedModeState.intValue)),
                        )
                    }
                    else -> listState.animateScrollToItem(listIndex, lyricTargetScrollOffsetPx)
                }
            }
            lastAutoScrolledIndexState.intValue = desiredIndex
            lastAutoScrollWallTimeState.longValue = SystemClock.uptimeMillis()
            manualLyricScrollSinceLastAutoScrollState.value = false
            scheduleSeekRenderAnchorClear(
                coroutineScope, seekImmediateRenderJobState, seekRenderAnchorIndexState, seekImmediateRenderAnchorIndexState, desiredIndex,
            )
        } finally {
            preservedAutoScrollRenderIndices.remove(desiredIndex)
            manualAutoScrollSpringPlacementState.value = false
            manualAutoScrollSpringPlacementJobState.value = null
            if (autoScrollRunningTargetState.intValue == desiredIndex) autoScrollRunningTargetState.intValue = -1
            if (farJump && lyricFastJumpFrozenLineIndexState.intValue == desiredIndex) {
                lyricFastJumpFreezeActiveState.value = false
                lyricFastJumpHiddenState.value = false
                lyricFastJumpDirectionState.intValue = 0
            }
            // Lines far away from the new position stop being kept for the jump.
            fadingOutRenderIndices.keys.removeAll { abs(it - desiredIndex) > LYRIC_FAST_JUMP_LINES }
        }
    }
}
