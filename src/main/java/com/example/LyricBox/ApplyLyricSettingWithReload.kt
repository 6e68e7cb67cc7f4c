/*
 * Applies a lyric setting change and then lays the lyric list out again at the current playback
 * position. invoke hides the lyrics, waits one frame, runs applyChange, and hands every stored
 * holder and value to rebuildLyricPresentation. That function cancels the scroll jobs, resets the
 * scroll bookkeeping, scrolls to the target line and marks the content ready. The holders are
 * MutableState objects shared with the caller, so every write lands in the caller's state. Plain
 * values such as processedLyricLines and isLyricLoading are fixed when the object is built, so the
 * rebuild uses those values, not any value applyChange could produce.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.Job

/**
 * 应用歌词设置变更后，重新加载歌词结构。
 */
internal class ApplyLyricSettingWithReload(
    private val applyChange: () -> Unit,
    private val getCurrentPosition: () -> Long,
    private val lyricsContentReady: MutableState<Boolean>,
    private val isLyricLoading: Boolean,
    private val processedLyricLines: List<NewPreviewLyricLine>,
    private val onSeekTo: (Long) -> Unit,
    private val lineNavigator: TimingNavigator,
    private val useSidePanelLayout: Boolean,
    private val useWatchPlaybackLayout: Boolean,
    private val lazyListState: LazyListState,
    private val lyricTargetScrollOffset: Int,
    private val lyricLayerVisible: Boolean,
    private val hidePlayedLinesDuringInitialBuild: MutableState<Boolean>,
    private val initialBuildTargetIndex: MutableIntState,
    private val isUserScrolling: MutableState<Boolean>,
    private val scrollJob: MutableState<Job?>,
    private val autoScrollJob: MutableState<Job?>,
    private val pendingAutoScrollIndex: MutableIntState,
    private val autoScrollRunningTarget: MutableIntState,
    private val currentTime: MutableState<Long>,
    private val landscapePlaybackViewMode: MutableIntState,
    private val lyricRenderWindowState: LyricRenderWindowState,
    private val lastAutoScrolledIndex: MutableIntState,
    private val lastAutoScrollHandledCandidateIndex: MutableIntState,
    private val lastSkippedScrollIndex: MutableIntState,
    private val lyricBlurPreferenceEnabled: Boolean,
    private val manualLyricBrowseRestoreJob: MutableState<Job?>,
    private val manualLyricBrowseModeActive: MutableState<Boolean>,
    private val manualLyricScrollSinceLastAutoScroll: MutableState<Boolean>,
    private val manualRenderAnchorIndex: MutableIntState,
    private val isLyricBlurEnabled: MutableState<Boolean>,
    private val manualAutoScrollSpringPlacementJob: MutableState<Job?>,
    private val manualAutoScrollSpringPlacementTargetIndex: MutableIntState,
    private val lyricFastJumpRevealAnchorIndex: MutableIntState,
    private val seekImmediateRenderAnchorIndex: MutableIntState,
    private val seekRenderAnchorIndex: MutableIntState,
    private val manualAutoScrollSpringPlacement: MutableState<Boolean>,
    private val measuredLyricItemHeights: SnapshotStateMap<Int, Int>,
    private val landscapeLeadingPlaceholderCount: Int
) {
    /**
     * 应用歌词设置
     */
    suspend operator fun invoke() {
        // The lyrics are hidden before the change is applied. If the rebuild returns early because
        // lyrics are loading or there are no lines, this call leaves the flag false.
        lyricsContentReady.value = false
        // The empty block only suspends until the next frame, so at least one frame is drawn with
        // the content hidden before applyChange runs.
        withFrameNanos { }

        applyChange()

        // A negative reported position is raised to 0, for example -120 becomes 0, so the target
        // lookup never gets a time before the start.
        val playbackPositionMs = getCurrentPosition().coerceAtLeast(0L)

        // syncRevealMode is false, so the list follows the current position and the player is not
        // sent to a new position.
        rebuildLyricPresentation(
            isLyricLoading = isLyricLoading,
            processedLyricLines = processedLyricLines,
            onSeekTo = onSeekTo,
            lineNavigator = lineNavigator,
            useSidePanelLayout = useSidePanelLayout,
            useWatchPlaybackLayout = useWatchPlaybackLayout,
            lazyListState = lazyListState,
            lyricTargetScrollOffset = lyricTargetScrollOffset,
            lyricLayerVisible = lyricLayerVisible,
            lyricsContentReady = lyricsContentReady,
            hidePlayedLinesDuringInitialBuild = hidePlayedLinesDuringInitialBuild,
            initialBuildTargetIndex = initialBuildTargetIndex,
            isUserScrolling = isUserScrolling,
            scrollJob = scrollJob,
            autoScrollJob = autoScrollJob,
            lastAutoScrolledIndex = lastAutoScrolledIndex,
            lastAutoScrollHandledCandidateIndex = lastAutoScrollHandledCandidateIndex,
            lastSkippedScrollIndex = lastSkippedScrollIndex,
            pendingAutoScrollIndex = pendingAutoScrollIndex,
            autoScrollRunningTarget = autoScrollRunningTarget,
            currentTime = currentTime,
            landscapePlaybackViewMode = landscapePlaybackViewMode,
            lyricRenderWindowState = lyricRenderWindowState,
            lyricBlurPreferenceEnabled = lyricBlurPreferenceEnabled,
            manualLyricBrowseRestoreJob = manualLyricBrowseRestoreJob,
            manualLyricBrowseModeActive = manualLyricBrowseModeActive,
            manualLyricScrollSinceLastAutoScroll = manualLyricScrollSinceLastAutoScroll,
            manualRenderAnchorIndex = manualRenderAnchorIndex,
            isLyricBlurEnabled = isLyricBlurEnabled,
            manualAutoScrollSpringPlacementJob = manualAutoScrollSpringPlacementJob,
            manualAutoScrollSpringPlacementTargetIndex = manualAutoScrollSpringPlacementTargetIndex,
            lyricFastJumpRevealAnchorIndex = lyricFastJumpRevealAnchorIndex,
            seekImmediateRenderAnchorIndex = seekImmediateRenderAnchorIndex,
            seekRenderAnchorIndex = seekRenderAnchorIndex,
            manualAutoScrollSpringPlacement = manualAutoScrollSpringPlacement,
            measuredLyricItemHeights = measuredLyricItemHeights,
            landscapeLeadingPlaceholderCount = landscapeLeadingPlaceholderCount,
            positionMs = playbackPositionMs,
            syncRevealMode = false
        )
    }
}

/**
 * Lays the lyric list out again at [positionMs] after a setting changed: running scrolls and a browse
 * by hand end, the scroll bookkeeping starts afresh, the line due at [positionMs] is placed at the
 * display position at once (the played lines kept hidden meanwhile), then the lyrics show again. With
 * [syncRevealMode] the player is sent to [positionMs] too.
 */
internal suspend fun rebuildLyricPresentation(
    isLyricLoading: Boolean,
    processedLyricLines: List<NewPreviewLyricLine>,
    onSeekTo: (Long) -> Unit,
    lineNavigator: TimingNavigator,
    useSidePanelLayout: Boolean,
    useWatchPlaybackLayout: Boolean,
    lazyListState: LazyListState,
    lyricTargetScrollOffset: Int,
    lyricLayerVisible: Boolean,
    lyricsContentReady: MutableState<Boolean>,
    hidePlayedLinesDuringInitialBuild: MutableState<Boolean>,
    initialBuildTargetIndex: MutableIntState,
    isUserScrolling: MutableState<Boolean>,
    scrollJob: MutableState<Job?>,
    autoScrollJob: MutableState<Job?>,
    lastAutoScrolledIndex: MutableIntState,
    lastAutoScrollHandledCandidateIndex: MutableIntState,
    lastSkippedScrollIndex: MutableIntState,
    pendingAutoScrollIndex: MutableIntState,
    autoScrollRunningTarget: MutableIntState,
    currentTime: MutableState<Long>,
    landscapePlaybackViewMode: MutableIntState,
    lyricRenderWindowState: LyricRenderWindowState,
    lyricBlurPreferenceEnabled: Boolean,
    manualLyricBrowseRestoreJob: MutableState<Job?>,
    manualLyricBrowseModeActive: MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScroll: MutableState<Boolean>,
    manualRenderAnchorIndex: MutableIntState,
    isLyricBlurEnabled: MutableState<Boolean>,
    manualAutoScrollSpringPlacementJob: MutableState<Job?>,
    manualAutoScrollSpringPlacementTargetIndex: MutableIntState,
    lyricFastJumpRevealAnchorIndex: MutableIntState,
    seekImmediateRenderAnchorIndex: MutableIntState,
    seekRenderAnchorIndex: MutableIntState,
    manualAutoScrollSpringPlacement: MutableState<Boolean>,
    measuredLyricItemHeights: SnapshotStateMap<Int, Int>,
    landscapeLeadingPlaceholderCount: Int,
    positionMs: Long,
    syncRevealMode: Boolean,
) {
    // While lyrics load, their arrival builds the list.
    if (isLyricLoading || processedLyricLines.isEmpty()) return
    // Running scroll animations are cancelled and their handles dropped, so none of them can move
    // the list after the scrollToItem below.
    scrollJob.value?.cancel()
    scrollJob.value = null
    autoScrollJob.value?.cancel()
    autoScrollJob.value = null
    isUserScrolling.value = false
    // The manual-browse holders and the spring-placement holders are handed over in one call each,
    // before the index bookkeeping below is reset.
    clearManualLyricBrowseMode(
        lyricBlurPreferenceEnabled, manualLyricBrowseRestoreJob, manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll,
        manualRenderAnchorIndex, isLyricBlurEnabled,
    )
    clearManualAutoScrollSpringPlacement(
        manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex, lyricFastJumpRevealAnchorIndex,
        seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement,
    )
    // These four indices use -1 to mean "none". lastAutoScrolledIndex is not cleared here, because
    // it is set to the new target further down.
    pendingAutoScrollIndex.intValue = -1
    autoScrollRunningTarget.intValue = -1
    lastAutoScrollHandledCandidateIndex.intValue = -1
    lastSkippedScrollIndex.intValue = -1
    // Heights measured under the old setting no longer hold.
    measuredLyricItemHeights.clear()
    // The time state is set to the rebuild position before the target is looked up, so both agree
    // on the same moment.
    currentTime.value = positionMs
    // The player is sent to positionMs only in sync reveal mode.
    if (syncRevealMode) onSeekTo(positionMs)
    // The navigator's result is clamped to a valid line. With 10 lines, -1 becomes 0 and 12
    // becomes 9. The range is never empty, because an empty list returned early.
    val target = lineNavigator.findTargetIndex(positionMs).coerceIn(processedLyricLines.indices)
    // The target and the hidden-played-lines flag are set before the scroll, so the display
    // already knows which line is current while the list moves.
    initialBuildTargetIndex.intValue = target
    hidePlayedLinesDuringInitialBuild.value = true
    // The watch layout and the side panel's single-line view have no list to place.
    if (lyricLayerVisible && !useWatchPlaybackLayout && !(useSidePanelLayout && landscapePlaybackViewMode.intValue != 0)) {
        // The line index is turned into a list index by the render window state before scrolling.
        // The offset puts that item at the target display position.
        lazyListState.scrollToItem(lyricRenderWindowState.toListIndex(target, processedLyricLines.size), lyricTargetScrollOffset)
    }
    // The target is recorded as the last auto-scrolled line even when no scroll ran because the
    // layer was hidden or the layout has no list.
    lastAutoScrolledIndex.intValue = target
    // Played lines are shown and the content is marked ready only after scrollToItem has returned,
    // so the old layout is never revealed at its old position.
    hidePlayedLinesDuringInitialBuild.value = false
    lyricsContentReady.value = true
}
