/*
 * Builds the lyric page's scrolling list and seek bar from a list of timed lines. Per-line blur
 * and scale metadata are computed once per list, and a smoothed clock, re-anchored on each player
 * position and advanced per frame while playing, drives the sung-line index. That index feeds the
 * render window, the auto-scroll target and each row's blur, scale and background visibility. All
 * engine state lives in remembered snapshot holders inside LyricPreviewLyricList and is handed by
 * reference to the scroll, tap, seek and settings helpers, which read and write the same objects.
 * A seek must re-anchor the clock before the jump runs, or the next frame would start from the old
 * time.
 */
package com.example.LyricBox

import android.graphics.Typeface
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A long-held line no longer counts as sung this long after its end (the default line length too). */
private const val PREVIEW_DYNAMIC_LINE_DURATION_MS = 4_000L

/** Lines rendered in full before and after the sung line; the rest only while on screen. */
private val PREVIEW_RENDER_WINDOW = LyricRenderWindowCounts(before = 8, after = 12, edgeThreshold = 3)

/** The seek bar's drag state: while dragging, the bar and the lyrics follow the finger, not the player. */
@Stable
class PlaybackSeekUiState {
    // Held as snapshot state, so anything reading it recomposes when a drag starts or ends; this
    // file only hands the holder to the seek handlers.
    var isSeekDragging by mutableStateOf(false)
    // Null when no drag runs, and PreviewSeekBar then draws the player's position; a non-null
    // fraction in 0..1 takes precedence over it.
    var draggingProgress by mutableStateOf<Float?>(null)
}

/**
 * Index of the main line each background line belongs to, when background lines show and hide,
 * and the main-line count before each line (for blur distances).
 */
private fun buildLyricBlurMetadata(lines: List<NewPreviewLyricLine>): LyricBlurMetadata {
    // Stays -1 for main lines and for a background line that has no main line on its side.
    val associatedMain = IntArray(lines.size) { -1 }
    // True only for background lines whose placement is 1, the placement that looks forward for
    // its main line.
    val isAbove = BooleanArray(lines.size)
    // The extreme defaults mean "always shown" for lines that get no show or hide window below.
    val show = LongArray(lines.size) { Long.MIN_VALUE }
    val hide = LongArray(lines.size) { Long.MAX_VALUE }
    // Each line's own end to start with; background lines attached to a main line may push it
    // later.
    val groupEnd = LongArray(lines.size) { lines[it].end }
    // Each line's own begin to start with; an attached background line that starts earlier pulls
    // it earlier.
    val earliestBackground = LongArray(lines.size) { lines[it].begin }
    // Number of main lines strictly before each index. For lines [main, bg, main, bg] it is [0, 1,
    // 1, 2], so a background line shares a count with the main line before it.
    val prefix = IntArray(lines.size)
    // Interlude lines are not background lines, so they are counted as main lines here and add to
    // the blur distance.
    var mains = 0
    lines.forEachIndexed { i, line ->
        prefix[i] = mains
        // Main lines only bump the counter; the rest of the loop body handles background lines.
        if (!line.isBackground) {
            mains++
            return@forEachIndexed
        }
        // Placement 1 takes the nearest following non-background line and any other placement the
        // nearest preceding one; with none on that side the background line keeps its defaults.
        val main = if (line.backgroundPlacement == 1) {
            (i + 1 until lines.size).firstOrNull { !lines[it].isBackground }
        } else {
            (i - 1 downTo 0).firstOrNull { !lines[it].isBackground }
        } ?: return@forEachIndexed
        // With main 10_000..14_000 and background 12_000..16_000, show is 10_000, hide is 16_000,
        // the main's group end becomes 16_000 and its earliest start stays 10_000.
        associatedMain[i] = main
        isAbove[i] = line.backgroundPlacement == 1
        show[i] = minOf(line.begin, lines[main].begin)
        hide[i] = maxOf(line.end, lines[main].end)
        // Several background lines can attach to one main line; max and min fold all of them into
        // its group end and earliest start.
        groupEnd[main] = maxOf(groupEnd[main], line.end)
        earliestBackground[main] = minOf(earliestBackground[main], line.begin)
    }
    // Indices of interlude lines in list order, for lookups by the renderer.
    val interludes = lines.indices.filter { lines[it].isInterlude }.toIntArray()
    return LyricBlurMetadata(associatedMain, isAbove, show, hide, groupEnd, earliestBackground, prefix, interludes)
}

/**
 * Blur of a line by its distance (in main lines) from the blur anchor: none on the sung line, on a
 * line about to be sung and on a shown background line of the sung group; the high mode blurs harder.
 */
internal fun computeLyricLineBlurRadius(
    lines: List<NewPreviewLyricLine>,
    blurMetadata: LyricBlurMetadata,
    line: NewPreviewLyricLine,
    nextLine: NewPreviewLyricLine,
    index: Int,
    blurAnchorIndex: Int,
    currentTime: Long,
    shouldShowBackground: Boolean,
    lyricBlurMode: Int,
    isLineCentered: Boolean,
    autoScrollTriggerLeadMs: Long,
    hideInterludeAnimationDuringManualScroll: Boolean,
    suppressedManualTapInterludePlaceholderIndex: Int,
): Float {
    // An anchor of -1 (before the first line) or an out-of-range index gives no blur at all.
    if (blurAnchorIndex !in lines.indices || index !in lines.indices) return 0f
    // Interlude placeholders stay sharp while a manual scroll hides their animation, and so does
    // the one placeholder suppressed after a tap.
    if (line.isInterlude && (hideInterludeAnimationDuringManualScroll || index == suppressedManualTapInterludePlaceholderIndex)) return 0f
    // A background line is measured by its main line's position; one with no main line uses its
    // own index.
    val owner = blurMetadata.associatedMainIndexByLine[index].takeIf { it >= 0 } ?: index
    // Background lines of the anchored group stay sharp while they are shown.
    if (line.isBackground && shouldShowBackground && owner == blurAnchorIndex) return 0f
    // The lead lets a line sharpen before it begins: with a 400 ms lead and a begin at 10_000 it
    // is sharp from 9_600 until its original end.
    val aheadTime = currentTime + autoScrollTriggerLeadMs
    if (aheadTime >= line.begin && currentTime < getLyricLineOriginalEnd(line, nextLine)) return 0f
    // Distance in main lines between the line's owner and the anchor, read from the prefix counts;
    // a prefix count of 7 against the anchor's 4 gives 3.
    val distance = kotlin.math.abs(blurMetadata.mainLinePrefixCounts[owner] - blurMetadata.mainLinePrefixCounts[blurAnchorIndex])
    // Normal mode adds 1.5 px per main line and the high mode 2.5 px.
    val step = if (lyricBlurMode == LyricPreviewActivity.LYRIC_BLUR_MODE_HIGH) 2.5f else 1.5f
    // A distance of 3 gives 4.5 (normal) or 7.5 (high); a distance of 5 gives 7.5, capped to 6 in
    // normal mode, and 12.5, capped to 10 in high mode.
    val radius = (distance * step).coerceAtMost(if (lyricBlurMode == LyricPreviewActivity.LYRIC_BLUR_MODE_HIGH) 10f else 6f)
    // A line placed at the top blurs the lines above it less: they are leaving.
    return if (!isLineCentered && index < blurAnchorIndex) radius / 2f else radius
}

/** Scale timings of the main lines: each scales from its begin until its group (background lines too) ends. */
private fun buildLyricLineScaleTimings(lines: List<NewPreviewLyricLine>, blurMetadata: LyricBlurMetadata): List<LyricLineScaleTiming> {
    // Background and interlude lines get no entry, so the scale check below returns false for
    // them.
    val mains = lines.indices.filter { !lines[it].isBackground && !lines[it].isInterlude }
    // n is the position among main lines, so the next entry's begin marks when this line's scale
    // must end; the last main line is never cut off this way.
    return mains.mapIndexed { n, i ->
        LyricLineScaleTiming(
            mainLineIndex = i,
            effectiveStartTime = blurMetadata.earliestBackgroundStartByMainIndex[i],
            effectiveEndTime = blurMetadata.groupEndByMainIndex[i],
            nextScaleSuppressStartTime = mains.getOrNull(n + 1)?.let { lines[it].begin } ?: Long.MAX_VALUE,
        )
    }
}

/**
 * Decides whether a main line shows at its larger scale: it looks up the line's timing with a
 * linear search and compares the time against the window from its earliest start to the next main
 * line's begin. With effective start 10_000, group end 16_000 and next begin 20_000, the line is
 * large from 10_000 to 16_000, from 16_000 to 20_000 only while it is the scale anchor, and never
 * from 20_000 on.
 */
internal fun shouldExpandLyricLineScale(
    lyricLineScaleTimings: List<LyricLineScaleTiming>,
    index: Int,
    lyricLineScaleAnchorIndex: Int,
    currentTime: Long,
): Boolean {
    // No entry (a background or interlude line, or an unknown index) means the line is never
    // scaled.
    val timing = lyricLineScaleTimings.firstOrNull { it.mainLineIndex == index } ?: return false
    // The next main line's begin wins over everything, the anchor included; before the earliest
    // start the line is small.
    if (currentTime >= timing.nextScaleSuppressStartTime || currentTime < timing.effectiveStartTime) return false
    // Between the line's end and the next line it stays large only while it is still the anchor.
    return currentTime < timing.effectiveEndTime || index == lyricLineScaleAnchorIndex
}

/**
 * Each call creates a new holder with no job, so every remember below gets its own slot.
 */
private fun mutableJob(): MutableState<Job?> = mutableStateOf(null)

/**
 * The lyric list of the preview with its seek bar: lines drawn by [LyricLineRenderer] /
 * [LyricLineView], the sung line found by [TimingNavigator] on a smoothed playback time, kept at
 * the display position by the auto-scroll engine; a drag pauses following (it comes back after
 * 3 s), a tap seeks there with the scroll, the seek bar drags with [SeekDragPointerHandler].
 */
@Composable
internal fun LyricPreviewLyricList(
    lines: List<NewPreviewLyricLine>,
    positionMs: Long,
    durationMs: Long,
    isPlaying: Boolean,
    settingsToken: Int,
    lyricFontFamily: FontFamily?,
    lyricTypeface: Typeface?,
    isDarkTheme: Boolean,
    backgroundColor: Color,
    accentColor: Color,
    selectedLines: Set<Int>?,
    onSeek: (Long) -> Unit,
    onLineSelect: (Int) -> Unit,
    onPreviewPositionChange: (Long?) -> Unit,
    modifier: Modifier = Modifier,
    optionSwitches: MutableMap<String, (Any) -> Any?>? = null,
    useSidePanelLayout: Boolean,
    landscapePlaybackViewMode: MutableIntState,
    lazyListState: LazyListState = rememberLazyListState(),
    hiddenControlsInteractions: MutableInteractionSource = remember { MutableInteractionSource() },
    registerPortraitControlsInteraction: () -> Unit = {},
) {
    // Android context, used to open the settings preferences.
    val context = LocalContext.current
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    val scope = rememberCoroutineScope()
    // The preferences object is remembered for the composable's lifetime; only the settings read
    // from it follow the token.
    val prefs = remember { lyricPreviewSettingsPrefs(context) }
    // settingsToken serves only as a key: a new value rereads every setting, and each state below
    // remembered with settings as key starts again from the fresh values.
    val settings = remember(settingsToken) { PreviewLyricSettings.read(prefs) }
    // A custom colour from the settings, else the one the screen provides (the cover's colour).
    val lyricFontColor = settings.lyricFontColor ?: LocalPreviewLyricFontColor.current
    // Long-lived collectors call this wrapper, so they reach the latest lambda without being
    // restarted.
    val currentRegisterPortraitControlsInteraction by rememberUpdatedState(registerPortraitControlsInteraction)
    // The navigator, blur metadata and scale timings are rebuilt only when a new lines list
    // arrives.
    val lineNavigator = remember(lines) { TimingNavigator(lines) }
    val blurMetadata = remember(lines) { buildLyricBlurMetadata(lines) }
    // Scale timings depend on the blur metadata's group ends and earliest starts, so both are
    // keys.
    val scaleTimings = remember(lines, blurMetadata) { buildLyricLineScaleTimings(lines, blurMetadata) }
    // 0 when every line is an interlude or the list is empty, since indexOfFirst then gives -1.
    val firstLyricLineIndex = remember(lines) { lines.indexOfFirst { !it.isInterlude }.coerceAtLeast(0) }
    // One flag per line, with only the first real lyric line marked as first.
    val defaultLineByLineModes = remember(lines) { lines.mapIndexed { i, line -> isLineByLineLyric(line, i == firstLyricLineIndex) } }

    // Smoothed playback time: the player's position is the anchor, frames advance it while playing.
    val anchorPlayback = remember { mutableLongStateOf(positionMs) }
    // Uptime does not advance during deep sleep, so the smoothing reads it as its frame clock.
    val anchorRealtime = remember { mutableLongStateOf(android.os.SystemClock.uptimeMillis()) }
    val smoothPlayback = remember { mutableLongStateOf(positionMs) }
    // Each new player position re-anchors the clock and snaps the smoothed time to it; a repeated
    // identical position does not restart the effect.
    LaunchedEffect(positionMs) {
        anchorPlayback.longValue = positionMs
        anchorRealtime.longValue = android.os.SystemClock.uptimeMillis()
        smoothPlayback.longValue = positionMs
    }
    // Restarted when playback starts or stops, so the loop always sees the current isPlaying value
    // it was launched with.
    LaunchedEffect(isPlaying) {
        // An endless frame loop, run under the window's infinite-animation policy like any endless animation.
        val loop: suspend () -> Unit = {
            smoothLyricPlaybackTimeLoop(isPlaying, 16L, "lyrics", anchorPlayback, smoothPlayback, anchorRealtime)
        }
        // When the context carries a policy, it runs the loop; otherwise the loop runs directly.
        // The elvis cannot run it twice, because a policy returns the loop's Unit, never null.
        coroutineContext[InfiniteAnimationPolicy]?.onInfiniteOperation(loop) ?: loop()
    }

    // The engine's state, shared with the scroll and seek pieces.
    val currentTime = remember { mutableStateOf(positionMs) }
    // The last time seen by the collector below, used to notice a backward jump.
    val previousObservedTime = remember { mutableLongStateOf(positionMs) }
    // -1 while the time is before the found line's begin, for example before the first line.
    val currentLineIndex = remember { mutableIntStateOf(-1) }
    // Counts backward jumps; rows get it as their reset key, so their animations start over after
    // one.
    val seekResetCounter = remember { mutableStateOf(0L) }
    // Set while the user drags or flings the list; it blocks auto-follow below.
    val isUserScrolling = remember { mutableStateOf(false) }
    val manualLyricBrowseModeActive = remember { mutableStateOf(false) }
    val manualLyricBrowseRestoreJob = remember { mutableJob() }
    val manualLyricScrollSinceLastAutoScroll = remember { mutableStateOf(false) }
    val manualRenderAnchorIndex = remember { mutableIntStateOf(-1) }
    // Starts from the blur setting and is reset whenever the settings are reread.
    val isLyricBlurEnabled = remember(settings) { mutableStateOf(settings.lyricBlur) }
    // The options whose switch (BooleanSwitchFunction1), choice (TimingConfigFunction1) or slider (LyricPreviewFloatLambda)
    // lays the list out again, and the state of that rebuild.
    val showTranslation = remember(settings) { mutableStateOf(settings.showTranslation) }
    val showTransliteration = remember(settings) { mutableStateOf(settings.showTransliteration) }
    val translationFontSizeMode = remember(settings) { mutableIntStateOf(settings.translationFontSizeMode) }
    val transliterationPosition = remember(settings) { mutableIntStateOf(settings.transliterationPosition) }
    val lyricDisplayMode = remember(settings) { mutableIntStateOf(settings.lyricDisplayMode) }
    val fontWeight = remember(settings) { mutableIntStateOf(settings.fontWeight) }
    val fontSize = remember(settings) { mutableFloatStateOf(settings.fontSize) }
    val transliterationFontSizeSp = remember(settings) { mutableFloatStateOf(settings.transliterationFontSizeSp) }
    val optionReloadJob = remember { mutableJob() }
    // False hides the whole list through its alpha; the settings rebuild flips it.
    val lyricsContentReady = remember { mutableStateOf(true) }
    // While true, rows before initialBuildTargetIndex render no content.
    val hidePlayedLinesDuringInitialBuild = remember { mutableStateOf(false) }
    val initialBuildTargetIndex = remember { mutableIntStateOf(-1) }
    val lastAutoScrollHandledCandidateIndex = remember { mutableIntStateOf(-1) }
    val lastSkippedScrollIndex = remember { mutableIntStateOf(-1) }
    // Row heights keyed by line index, shared with the settings rebuild helpers.
    val measuredLyricItemHeights = remember { mutableStateMapOf<Int, Int>() }
    val autoScrollRunningTarget = remember { mutableIntStateOf(-1) }
    val pendingAutoScrollIndex = remember { mutableIntStateOf(-1) }
    val autoScrollJob = remember { mutableJob() }
    val scrollJob = remember { mutableJob() }
    // Keyed by lines, so a new list forgets the last auto-scrolled index.
    val lastAutoScrolledIndex = remember(lines) { mutableIntStateOf(-1) }
    // The three maps hold render indices with a Long token each, shared by the scroll and fade
    // steps.
    val softRevealAutoScrollRenderIndices = remember { mutableStateMapOf<Int, Long>() }
    val fadingOutRenderIndices = remember { mutableStateMapOf<Int, Long>() }
    val preservedAutoScrollRenderIndices = remember { mutableStateMapOf<Int, Long>() }
    val previousRenderWindowIndices = remember { mutableStateOf(emptySet<Int>()) }
    val seekImmediateRenderJob = remember { mutableJob() }
    val seekRenderAnchorIndex = remember { mutableIntStateOf(-1) }
    val seekImmediateRenderAnchorIndex = remember { mutableIntStateOf(-1) }
    val lastAutoScrollWallTime = remember { mutableLongStateOf(0L) }
    val manualAutoScrollSpringPlacementJob = remember { mutableJob() }
    val manualAutoScrollSpringPlacement = remember { mutableStateOf(false) }
    val manualAutoScrollSpringPlacementTargetIndex = remember { mutableIntStateOf(-1) }
    val lyricFastJumpRevealKey = remember { mutableLongStateOf(0L) }
    val lyricFastJumpRevealAnchorIndex = remember { mutableIntStateOf(-1) }
    val lyricFastJumpJob = remember { mutableJob() }
    val lyricFastJumpFrozenTime = remember { mutableLongStateOf(0L) }
    val lyricFastJumpFrozenLineIndex = remember { mutableIntStateOf(-1) }
    val lyricFastJumpFreezeActive = remember { mutableStateOf(false) }
    val lyricFastJumpDirection = remember { mutableIntStateOf(0) }
    val lyricFastJumpHidden = remember { mutableStateOf(false) }
    val autoScrollSpeedMode = remember(settings) { mutableIntStateOf(settings.autoScrollSpeedMode) }
    val hideInterludeAnimationDuringManualScroll = remember { mutableStateOf(false) }
    val suppressedManualTapInterludePlaceholderIndex = remember { mutableIntStateOf(-1) }
    val manualTapPositionGuardJob = remember { mutableJob() }
    val manualTapPositionGuardActive = remember { mutableStateOf(false) }
    val manualTapPositionGuardProtectedIndices = remember { mutableStateOf(emptySet<Int>()) }
    // One drag state for the seek bar for this composable's lifetime.
    val seekUi = remember { PlaybackSeekUiState() }
    // A plain mutable holder, not snapshot state, so writing it never recomposes anything.
    val dragInProgress = remember { Ref.BooleanRef() }
    // Starts with no current line and the initial position; the time collector below keeps it
    // current.
    val playbackRenderState = remember { PreviewLyricPlaybackRenderState(-1, -1, positionMs, isPlaying) }
    // The lead time used both for the auto-scroll candidate window and for blur and background
    // timing.
    val leadMs = settings.autoScrollTriggerLeadMs.toLong()
    // The shortest gap between auto-scrolls equals the scroll animation's length for the chosen
    // speed.
    val autoScrollMinIntervalMs = resolveAutoScrollAnimationDurationMs(settings.autoScrollSpeedMode).toLong()
    // Negative so the sung line sits below the top padding's anchor point: display position 0
    // gives 0 px, and position 2 gives minus two display steps converted to pixels.
    val lyricTargetScrollOffset = with(density) { (-settings.lyricDisplayPosition * LyricPreviewActivity.LYRIC_DISPLAY_STEP_DP).dp.roundToPx() }

    // The sung line follows the (frozen, during a hidden jump) time; the renderer reads it each frame.
    LaunchedEffect(lineNavigator) {
        // During a hidden fast jump the frozen time is used, so the sung line does not move with
        // the player until the jump ends.
        snapshotFlow { if (lyricFastJumpFreezeActive.value) lyricFastJumpFrozenTime.longValue else smoothPlayback.longValue }
            .collect { time ->
                if (time < previousObservedTime.longValue - 1_000L) seekResetCounter.value = seekResetCounter.value + 1
                previousObservedTime.longValue = time
                currentTime.value = time
                // An active interlude takes precedence; otherwise the navigator's target index is
                // used.
                val index = lineNavigator.findActiveInterludeIndex(time).takeIf { it >= 0 } ?: lineNavigator.findTargetIndex(time)
                // A target whose line has not begun yet, as before the first line, gives -1.
                currentLineIndex.intValue = if (index >= 0 && time >= lines[index].begin) index else -1
                playbackRenderState.currentLineIndex = currentLineIndex.intValue
                // While a seek renders immediately, its anchor stands in for the sung line so the
                // rows around the new position draw at once.
                playbackRenderState.renderedCurrentLineIndex = when {
                    seekImmediateRenderAnchorIndex.intValue >= 0 -> seekImmediateRenderAnchorIndex.intValue
                    else -> currentLineIndex.intValue
                }
                playbackRenderState.renderedCurrentTime = time
            }
    }
    // Mirrors the player's state into the shared render state for the renderers.
    LaunchedEffect(isPlaying) { playbackRenderState.isPlaying = isPlaying }

    // Rebuilt for a new list; inside, the window follows the rendered line index.
    val renderWindow by remember(lines) {
        derivedStateOf {
            // An index of -1 is treated as 0, so the window starts at the top before any line is
            // sung.
            val anchor = playbackRenderState.renderedCurrentLineIndex.coerceAtLeast(0)
            // With anchor 5 and 30 lines the window is 0..17 (5 - 8 clamped to 0, 5 + 12); an
            // empty list gives an end of -1.
            LyricRenderWindowState(
                windowStart = (anchor - PREVIEW_RENDER_WINDOW.before).coerceAtLeast(0),
                windowEnd = (anchor + PREVIEW_RENDER_WINDOW.after).coerceAtMost(lines.lastIndex),
                leadingPlaceholderCount = 0,
                edgeThreshold = PREVIEW_RENDER_WINDOW.edgeThreshold,
            )
        }
    }

    // A local function, so each call passes the values of that moment, including the current
    // render window and settings.
    fun autoScrollTo(index: Int, allowDuringUserInteraction: Boolean, source: String) = requestAutoScroll(
        coroutineScope = scope, processedLyricLines = lines, desiredIndex = index,
        allowDuringUserInteraction = allowDuringUserInteraction, source = source, listState = lazyListState,
        lyricBlurPreferenceEnabled = settings.lyricBlur, manualLyricBrowseModeActiveState = manualLyricBrowseModeActive,
        manualLyricScrollSinceLastAutoScrollState = manualLyricScrollSinceLastAutoScroll, currentLineIndexState = currentLineIndex,
        isLyricBlurEnabledState = isLyricBlurEnabled, autoScrollRunningTargetState = autoScrollRunningTarget,
        pendingAutoScrollIndexState = pendingAutoScrollIndex, autoScrollJobState = autoScrollJob, currentTimeState = currentTime,
        landscapeLeadingPlaceholderCount = renderWindow.leadingPlaceholderCount, lastAutoScrolledIndexState = lastAutoScrolledIndex,
        softRevealAutoScrollRenderIndices = softRevealAutoScrollRenderIndices, fadingOutRenderIndices = fadingOutRenderIndices,
        preservedAutoScrollRenderIndices = preservedAutoScrollRenderIndices, lyricRenderWindowEnd = renderWindow.windowEnd,
        lyricRenderWindowStart = renderWindow.windowStart, previousRenderWindowIndicesState = previousRenderWindowIndices,
        seekImmediateRenderJobState = seekImmediateRenderJob, seekRenderAnchorIndexState = seekRenderAnchorIndex,
        seekImmediateRenderAnchorIndexState = seekImmediateRenderAnchorIndex, autoScrollLeadMillis = leadMs,
        autoScrollMinIntervalMs = autoScrollMinIntervalMs, lyricTargetScrollOffsetPx = lyricTargetScrollOffset,
        lyricRenderWindowPolicyState = renderWindow, lastAutoScrollWallTimeState = lastAutoScrollWallTime,
        manualAutoScrollSpringPlacementJobState = manualAutoScrollSpringPlacementJob,
        manualAutoScrollSpringPlacementState = manualAutoScrollSpringPlacement,
        manualAutoScrollSpringPlacementTargetIndexState = manualAutoScrollSpringPlacementTargetIndex,
        lyricFastJumpRevealKeyState = lyricFastJumpRevealKey, lyricFastJumpRevealAnchorIndexState = lyricFastJumpRevealAnchorIndex,
        lyricFastJumpJobState = lyricFastJumpJob, lyricFastJumpFrozenTimeState = lyricFastJumpFrozenTime,
        lyricFastJumpFrozenLineIndexState = lyricFastJumpFrozenLineIndex, lyricFastJumpFreezeActiveState = lyricFastJumpFreezeActive,
        lyricFastJumpDirectionState = lyricFastJumpDirection, lyricFastJumpHiddenState = lyricFastJumpHidden,
        manualRenderAnchorIndexState = manualRenderAnchorIndex, autoScrollSpeedModeState = autoScrollSpeedMode,
        hideInterludeAnimationDuringManualScrollState = hideInterludeAnimationDuringManualScroll,
        suppressedManualTapInterludePlaceholderIndexState = suppressedManualTapInterludePlaceholderIndex,
    )

    // The settings sheet's translation (case 0) and transliteration switches, its four choices and two sliders (by key), with this list's state.
    if (optionSwitches != null) SideEffect {
        // Case 0 wires the translation switch and any other case the transliteration one.
        // SideEffect runs after every successful composition, so all eight map entries are
        // replaced each time with builders bound to the current render window and settings.
        fun switch(case: Int) = BooleanSwitchFunction1(
            prefs, if (case == 0) showTranslation else showTransliteration, scope, optionReloadJob, { smoothPlayback.longValue },
            lyricsContentReady, false, lines, onSeek, lineNavigator, useSidePanelLayout, false, lazyListState, lyricTargetScrollOffset, true,
            hidePlayedLinesDuringInitialBuild, initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex,
            autoScrollRunningTarget, currentTime, landscapePlaybackViewMode, renderWindow, lastAutoScrolledIndex,
            lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex, settings.lyricBlur, manualLyricBrowseRestoreJob,
            manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll, manualRenderAnchorIndex, isLyricBlurEnabled,
            manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex, lyricFastJumpRevealAnchorIndex,
            seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement, measuredLyricItemHeights,
            renderWindow.leadingPlaceholderCount, case,
        )
        // The choice and slider builders take the same positional arguments as the switch, with
        // the option's own state and case number in place.
        fun choice(state: MutableIntState, case: Int) = TimingConfigFunction1(
            prefs, state, scope, optionReloadJob, { smoothPlayback.longValue },
            lyricsContentReady, false, lines, onSeek, lineNavigator, useSidePanelLayout, false, lazyListState, lyricTargetScrollOffset, true,
            hidePlayedLinesDuringInitialBuild, initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex,
            autoScrollRunningTarget, currentTime, landscapePlaybackViewMode, renderWindow, lastAutoScrolledIndex,
            lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex, settings.lyricBlur, manualLyricBrowseRestoreJob,
            manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll, manualRenderAnchorIndex, isLyricBlurEnabled,
            manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex, lyricFastJumpRevealAnchorIndex,
            seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement, measuredLyricItemHeights,
            renderWindow.leadingPlaceholderCount, case,
        )
        fun slider(state: MutableFloatState, case: Int) = LyricPreviewFloatLambda(
            prefs, state, scope, optionReloadJob, { smoothPlayback.longValue },
            lyricsContentReady, false, lines, onSeek, lineNavigator, useSidePanelLayout, false, lazyListState, lyricTargetScrollOffset, true,
            hidePlayedLinesDuringInitialBuild, initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex,
            autoScrollRunningTarget, currentTime, landscapePlaybackViewMode, renderWindow, lastAutoScrolledIndex,
            lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex, settings.lyricBlur, manualLyricBrowseRestoreJob,
            manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll, manualRenderAnchorIndex, isLyricBlurEnabled,
            manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex, lyricFastJumpRevealAnchorIndex,
            seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement, measuredLyricItemHeights,
            renderWindow.leadingPlaceholderCount, case,
        )
        // Keys are the settings sheet's preference keys, so the sheet finds the builder for each
        // option by its key.
        optionSwitches[LyricPreviewActivity.KEY_SHOW_TRANSLATION] = switch(0)
        optionSwitches[LyricPreviewActivity.KEY_SHOW_TRANSLITERATION] = switch(1)
        // Cases 0 to 3 tell the choice builder which of the four options it handles.
        optionSwitches[LyricPreviewActivity.KEY_TRANSLATION_FONT_SIZE_MODE] = choice(translationFontSizeMode, 0)
        optionSwitches[LyricPreviewActivity.KEY_TRANSLITERATION_POSITION] = choice(transliterationPosition, 1)
        optionSwitches[LyricPreviewActivity.KEY_LYRIC_DISPLAY_MODE] = choice(lyricDisplayMode, 2)
        optionSwitches[LyricPreviewActivity.KEY_FONT_WEIGHT] = choice(fontWeight, 3)
        // Slider cases 0 and 1 are the lyric and transliteration font sizes.
        optionSwitches[LyricPreviewActivity.KEY_FONT_SIZE] = slider(fontSize, 0)
        optionSwitches[LyricPreviewActivity.KEY_TRANSLITERATION_FONT_SIZE_SP] = slider(transliterationFontSizeSp, 1)
    }

    // Auto-scroll follows the line due within the lead time, unless the user browses by hand.
    val autoScrollTarget by remember(lines, lineNavigator, leadMs) {
        // Recomputed when currentTime changes; the window runs from now to now plus the lead.
        derivedStateOf { findAutoScrollCandidateIndex(lineNavigator, lines, currentTime.value, currentTime.value + leadMs) }
    }
    // Runs for each new target only; if the user-scroll, browse or hidden-jump flags clear while
    // the target stays the same, nothing scrolls until the target changes again.
    LaunchedEffect(autoScrollTarget, lines) {
        if (!isUserScrolling.value && !manualLyricBrowseModeActive.value && !lyricFastJumpHidden.value) {
            autoScrollTo(autoScrollTarget, allowDuringUserInteraction = false, source = "auto-follow")
        }
    }
    // Lines faded out during a scroll stop being kept once their fade has run.
    LaunchedEffect(Unit) {
        // Each change to the map, an add or a removal, launches a clear for every entry then
        // present, so one entry can have several clears pending at once.
        snapshotFlow { fadingOutRenderIndices.toMap() }.collect { entries ->
            entries.forEach { (index, token) -> launch { clearFadingOutRenderIndexAfterDelay(index, token, fadingOutRenderIndices) } }
        }
    }
    // The scrollbar: it shows while the lyrics are moved by hand; a drag on it browses them as a drag of the list does.
    val scrollbarHideTimerJob = remember { mutableJob() }
    // 0 keeps the scrollbar hidden; the hide timer and drag handler change the target and the
    // alpha animates toward it.
    val targetScrollbarAlpha = remember { mutableStateOf(0f) }
    val lyricScrollbarDragging = remember { mutableStateOf(false) }
    // Thumb position as a fraction of the list, 0 at the top and 1 at the last line.
    val lyricScrollbarProgress = remember { mutableStateOf(0f) }
    // Scrollbar drags get their own source, merged below with the list's interactions so they
    // browse the same way.
    val scrollbarInteractions = remember { MutableInteractionSource() }
    LaunchedEffect(Unit) {
        // The Start is kept so its Stop can be paired with it; a drag end with no Start emits
        // nothing.
        var start: DragInteraction.Start? = null
        snapshotFlow { lyricScrollbarDragging.value }.collect { dragging ->
            if (dragging) start = DragInteraction.Start().also { scrollbarInteractions.emit(it) }
            else start?.let { scrollbarInteractions.emit(DragInteraction.Stop(it)); start = null }
        }
    }
    LaunchedEffect(lazyListState, lines) {
        // Fires on each change of the first visible row.
        snapshotFlow { lazyListState.firstVisibleItemIndex }.collect { index ->
            if (isUserScrolling.value) resetHideTimer(scope, scrollbarHideTimerJob, targetScrollbarAlpha)
            // Row 10 of 41 lines gives 10 / 40 = 0.25; a one-line list divides by 1, not 0.
            if (!lyricScrollbarDragging.value) lyricScrollbarProgress.value = index.toFloat() / lines.lastIndex.coerceAtLeast(1)
        }
    }
    // A new list, list state or settings restarts the collection with fresh values.
    LaunchedEffect(lazyListState, lines, settings) {
        // The collector is built for each interaction, so it reads the sung line and render window of that moment.
        merge(lazyListState.interactionSource.interactions, scrollbarInteractions.interactions, hiddenControlsInteractions.interactions).collect { interaction ->
            LyricPreviewScrollInteractionCollector(
                registerPortraitControlsInteraction = {
                    hideInterludeAnimationDuringManualScroll.value = true
                    currentRegisterPortraitControlsInteraction()
                },
                dragInProgress = dragInProgress, coroutineScope = scope,
                manualLyricBrowseRestoreJobState = manualLyricBrowseRestoreJob, isUserScrollingState = isUserScrolling,
                scrollJobState = scrollJob, autoScrollJobState = autoScrollJob, pendingAutoScrollIndexState = pendingAutoScrollIndex,
                autoScrollRunningTargetState = autoScrollRunningTarget,
                manualAutoScrollSpringPlacementJobState = manualAutoScrollSpringPlacementJob,
                manualAutoScrollSpringPlacementTargetIndexState = manualAutoScrollSpringPlacementTargetIndex,
                lyricFastJumpRevealAnchorIndexState = lyricFastJumpRevealAnchorIndex,
                seekImmediateRenderAnchorIndexState = seekImmediateRenderAnchorIndex, seekRenderAnchorIndexState = seekRenderAnchorIndex,
                manualAutoScrollSpringPlacementState = manualAutoScrollSpringPlacement, firstLyricLineIndex = firstLyricLineIndex,
                lyricBlurPreferenceEnabled = settings.lyricBlur, manualLyricBrowseModeActiveState = manualLyricBrowseModeActive,
                manualLyricScrollSinceLastAutoScrollState = manualLyricScrollSinceLastAutoScroll,
                manualRenderAnchorIndexState = manualRenderAnchorIndex, lazyListState = lazyListState,
                landscapeLeadingPlaceholderCount = renderWindow.leadingPlaceholderCount, processedLyricLines = lines,
                currentLineIndexState = currentLineIndex, isLyricBlurEnabledState = isLyricBlurEnabled, lineNavigator = lineNavigator,
                autoScrollTriggerLeadMsLong = leadMs, renderedCurrentLineIndex = playbackRenderState.renderedCurrentLineIndex,
                currentTimeState = currentTime, lastAutoScrolledIndexState = lastAutoScrolledIndex,
                softRevealAutoScrollRenderIndices = softRevealAutoScrollRenderIndices, fadingOutRenderIndices = fadingOutRenderIndices,
                preservedAutoScrollRenderIndices = preservedAutoScrollRenderIndices, lyricRenderWindowEnd = renderWindow.windowEnd,
                lyricRenderWindowStart = renderWindow.windowStart, previousRenderWindowIndicesState = previousRenderWindowIndices,
                seekImmediateRenderJobState = seekImmediateRenderJob, autoScrollMinIntervalMs = autoScrollMinIntervalMs,
                lyricTargetScrollOffset = lyricTargetScrollOffset, lyricRenderWindowState = renderWindow,
                lastAutoScrollWallTimeState = lastAutoScrollWallTime, lyricFastJumpRevealKeyState = lyricFastJumpRevealKey,
                lyricFastJumpJobState = lyricFastJumpJob, lyricFastJumpFrozenTimeState = lyricFastJumpFrozenTime,
                lyricFastJumpFrozenLineIndexState = lyricFastJumpFrozenLineIndex, lyricFastJumpFreezeActiveState = lyricFastJumpFreezeActive,
                lyricFastJumpDirectionState = lyricFastJumpDirection, lyricFastJumpHiddenState = lyricFastJumpHidden,
                autoScrollSpeedModeState = autoScrollSpeedMode,
                hideInterludeAnimationDuringManualScrollState = hideInterludeAnimationDuringManualScroll,
                suppressedManualTapInterludePlaceholderIndexState = suppressedManualTapInterludePlaceholderIndex,
            ).emit(interaction)
        }
    }

    /** A tapped line: seek to it and scroll it into place at once (the browse by hand ends). */
    fun seekToTappedLine(index: Int, line: NewPreviewLyricLine) {
        // The player seeks first; the local clock is then moved by hand so the rows do not wait
        // for the next position update.
        onSeek(line.begin)
        // A tap ends manual browsing and restores the blur setting before the scroll starts.
        clearManualLyricBrowseMode(
            settings.lyricBlur, manualLyricBrowseRestoreJob, manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll,
            manualRenderAnchorIndex, isLyricBlurEnabled,
        )
        // Re-anchoring here snaps the smoothed time to the line's begin at once.
        anchorPlayback.longValue = line.begin
        anchorRealtime.longValue = android.os.SystemClock.uptimeMillis()
        smoothPlayback.longValue = line.begin
        // The guard keeps the tapped row rendering and marks it as the tap anchor while the jump
        // runs.
        manualTapPositionGuardActive.value = true
        manualTapPositionGuardProtectedIndices.value = setOf(index)
        // The reveal after the jump starts from the tapped line.
        lyricFastJumpRevealAnchorIndex.intValue = index
        val tap = SeekWithManualLyricTapLambda(
            index, lines, settings.lyricBlur, lazyListState, scope, manualLyricBrowseModeActive, currentLineIndex, isLyricBlurEnabled,
            autoScrollRunningTarget, pendingAutoScrollIndex, autoScrollJob, currentTime, renderWindow.leadingPlaceholderCount,
            lastAutoScrolledIndex, softRevealAutoScrollRenderIndices, fadingOutRenderIndices, preservedAutoScrollRenderIndices,
            renderWindow.windowEnd, renderWindow.windowStart, previousRenderWindowIndices, manualLyricScrollSinceLastAutoScroll,
            seekImmediateRenderJob, seekRenderAnchorIndex, seekImmediateRenderAnchorIndex, leadMs, autoScrollMinIntervalMs,
            lyricTargetScrollOffset, renderWindow, lastAutoScrollWallTime, manualAutoScrollSpringPlacementJob,
            manualAutoScrollSpringPlacement, manualAutoScrollSpringPlacementTargetIndex, lyricFastJumpRevealKey,
            lyricFastJumpRevealAnchorIndex, lyricFastJumpJob, lyricFastJumpFrozenTime, lyricFastJumpFrozenLineIndex,
            lyricFastJumpFreezeActive, lyricFastJumpDirection, lyricFastJumpHidden, manualRenderAnchorIndex, autoScrollSpeedMode,
            hideInterludeAnimationDuringManualScroll, suppressedManualTapInterludePlaceholderIndex, manualTapPositionGuardJob,
            manualTapPositionGuardActive, manualTapPositionGuardProtectedIndices,
        )
        // A newer tap or seek cancels the previous jump before it starts.
        lyricFastJumpJob.value?.cancel()
        // The tap runs in the launched coroutine's own scope, stored so the next tap or seek can
        // cancel it.
        lyricFastJumpJob.value = scope.launch { tap(this) }
    }

    /** A seek from the seek bar: the lyrics freeze, jump to the new time without animating and show again. */
    fun seekWithLyricTransition(position: Long) {
        // The same order as for a tap: the player seeks, then the local clock is re-anchored.
        onSeek(position)
        anchorPlayback.longValue = position
        anchorRealtime.longValue = android.os.SystemClock.uptimeMillis()
        smoothPlayback.longValue = position
        // Only one fast jump runs at a time.
        lyricFastJumpJob.value?.cancel()
        // Freezing makes the time collector report the seek target, and hiding stops auto-follow
        // and blanks every row but the frozen line and protected ones.
        lyricFastJumpFrozenTime.longValue = position
        lyricFastJumpFreezeActive.value = true
        lyricFastJumpHidden.value = true
        // -1 for a backward seek, 1 forward, 0 in place: from 60_000 to 30_000 gives -1.
        lyricFastJumpDirection.intValue = (position - currentTime.value).coerceIn(-1L, 1L).toInt()
        // The body gets the job holder too, so it can hand over to later steps of the jump.
        lyricFastJumpJob.value = scope.launch {
            seekWithLyricTransitionBody(
                position, lyricFastJumpFreezeActive, lazyListState, lyricTargetScrollOffset, lines, lineNavigator, seekRenderAnchorIndex,
                seekImmediateRenderAnchorIndex, currentLineIndex, seekResetCounter, currentTime, previousObservedTime, renderWindow,
                lyricFastJumpHidden, scope, seekImmediateRenderJob, lyricFastJumpDirection, lyricFastJumpRevealAnchorIndex, lyricFastJumpJob,
            )
        }
    }

    // Read through a derived state: the layout info itself changes on every measure pass.
    val visibleIndices by remember { derivedStateOf { lazyListState.layoutInfo.visibleItemsInfo.map { it.index }.toSet() } }

    // Layouts of the lines around the start are measured ahead, off the main thread.
    val prewarmMeasurer = rememberTextMeasurer()
    // Falls back to the platform font when no lyric font is set.
    val family = lyricFontFamily ?: FontFamily.Default
    // Lyrics above, seek bar below.
    Column(modifier) {
        // Weight 1 gives the list all height the seek bar leaves.
        BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
            // The width the line texts are measured to wrap at: the box width less 48 dp.
            val wrapWidthPx = with(density) { (maxWidth - 48.dp).toPx() }
            // Any change to a value that affects text layout cancels the previous prewarm and
            // starts a new one.
            LaunchedEffect(
                lines, settings, family, wrapWidthPx, showTranslation.value, showTransliteration.value, fontWeight.intValue,
                transliterationFontSizeSp.floatValue, fontSize.floatValue, lyricDisplayMode.intValue, translationFontSizeMode.intValue,
            ) {
                // Text measuring runs on the default dispatcher so it does not block frames.
                withContext(Dispatchers.Default) {
                    prewarmLyricLayouts(
                        fontWeight.intValue, transliterationFontSizeSp.floatValue, fontSize.floatValue, family, lines, prewarmMeasurer,
                        wrapWidthPx, showTranslation.value, firstLyricLineIndex, lyricDisplayMode.intValue, defaultLineByLineModes,
                        showTransliteration.value, settings.smartLayout, density, PREVIEW_DYNAMIC_LINE_DURATION_MS,
                        translationFontSizeMode.intValue,
                    )
                }
            }
            // The anchor line sits 30% down; on a 1000 dp box the top padding is 300 dp and the
            // bottom 700 dp, so the last line can still scroll up to that point.
            val topPadding = maxHeight * 0.3f
            LookaheadScope {
                // Kept in a local value so every row gets the same scope for its lookahead
                // placement.
                val lookaheadScope = this
                LazyColumn(
                    state = lazyListState,
                    contentPadding = PaddingValues(top = topPadding, bottom = maxHeight - topPadding),
                    // Hidden for the frame a setting's rebuild starts with; not placed in the side panel's other view modes.
                    modifier = Modifier.fillMaxSize().alpha(if (lyricsContentReady.value) 1f else 0f).layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // In the side-panel layout the list is still measured but placed only in
                        // view mode 0.
                        layout(placeable.width, placeable.height) { if (!useSidePanelLayout || landscapePlaybackViewMode.intValue == 0) placeable.place(0, 0) }
                    },
                ) {
                    // Keys join index and begin, so two lines starting at the same time stay
                    // distinct; inserting a line changes the keys of every later row.
                    items(lines.size, key = { "$it:${lines[it].begin}" }) { index ->
                        val line = lines[index]
                        // The last line uses itself as the next line.
                        val nextLine = lines.getOrElse(index + 1) { line }
                        // Reading the time here makes each row recompose as the time moves.
                        val time = currentTime.value
                        val rendered = playbackRenderState.renderedCurrentLineIndex
                        // A manual anchor, when set, centres the blur on the browsed line instead
                        // of the sung one.
                        val blurAnchor = manualRenderAnchorIndex.intValue.takeIf { it >= 0 } ?: rendered
                        // Main lines are always shown; a background line asks the provider with
                        // the current render state.
                        val showBackground = !line.isBackground || BackgroundVisibilityProvider(
                            playbackRenderState, leadMs, blurMetadata, index, settings.hideBackgroundAfterAutoScroll,
                        )()
                        // No blur at all while blur is off, for example during manual browsing.
                        val blurRadius = if (isLyricBlurEnabled.value) BlurRadiusProvider(
                            lines, blurMetadata, line, nextLine, index, blurAnchor, playbackRenderState, showBackground,
                            settings.lyricBlurMode, leadMs, hideInterludeAnimationDuringManualScroll.value,
                            suppressedManualTapInterludePlaceholderIndex.intValue,
                        )() else 0f
                        // Compares against the rendered line index, so a seek anchor also scales.
                        val scaleExpanded = ScaleExpandedProvider(scaleTimings, index, rendered, playbackRenderState)()
                        // Selected lines get a quarter-alpha accent backdrop; the rest stay
                        // transparent.
                        Box(
                            Modifier.background(
                                if (selectedLines?.contains(index) == true) accentColor.copy(alpha = 0.25f) else Color.Transparent,
                            ),
                        ) {
                            // While a jump is hidden only the frozen line and tap-protected lines
                            // draw content, and lines before the build target stay blank during an
                            // initial build.
                            LyricLineRenderer(
                                shouldRenderLineContent = (!lyricFastJumpHidden.value || index == lyricFastJumpFrozenLineIndex.intValue ||
                                    index in manualTapPositionGuardProtectedIndices.value) &&
                                    !(hidePlayedLinesDuringInitialBuild.value && index < initialBuildTargetIndex.intValue),
                                fontSize = fontSize.floatValue,
                                defaultLyricLineByLineModes = defaultLineByLineModes,
                                index = index,
                                firstLyricLineIndex = firstLyricLineIndex,
                                disableBackgroundSlideDuringScroll = isUserScrolling.value || lazyListState.isScrollInProgress,
                                showLoadingOverlay = lyricFastJumpHidden.value,
                                processedLyricLines = lines,
                                layoutDirection = layoutDirection,
                                isActuallyVisible = index in visibleIndices,
                                shouldRenderForSeek = index == seekRenderAnchorIndex.intValue || index == seekImmediateRenderAnchorIndex.intValue,
                                isPreservedForAutoScroll = index in preservedAutoScrollRenderIndices,
                                isSoftRevealForAutoScroll = index in softRevealAutoScrollRenderIndices,
                                hasPendingFadeOutRender = index in fadingOutRenderIndices,
                                playbackRenderState = playbackRenderState,
                                manualTapAnchorIndex = if (manualTapPositionGuardActive.value) index.takeIf { it in manualTapPositionGuardProtectedIndices.value } ?: -1 else -1,
                                lyricFastJumpRevealAnchorIndex = lyricFastJumpRevealAnchorIndex.intValue,
                                lyricFastJumpRevealKey = lyricFastJumpRevealKey.longValue,
                                line = line,
                                nextLine = nextLine,
                                renderedCurrentLineIndex = rendered,
                                lineRenderTime = time,
                                showTranslation = showTranslation.value,
                                translationFontSizeMode = translationFontSizeMode.intValue,
                                isDarkTheme = isDarkTheme,
                                dynamicDuration = PREVIEW_DYNAMIC_LINE_DURATION_MS,
                                fontWeight = fontWeight.intValue,
                                showTransliteration = showTransliteration.value,
                                transliterationPosition = transliterationPosition.intValue,
                                transliterationHorizontalPosition = settings.transliterationHorizontalPosition,
                                transliterationFontSizeSp = transliterationFontSizeSp.floatValue,
                                lyricFontFamily = family,
                                lyricTypeface = lyricTypeface ?: Typeface.DEFAULT,
                                lyricDisplayMode = lyricDisplayMode.intValue,
                                lookaheadScope = lookaheadScope,
                                lyricLineItemKey = "$index:${line.begin}",
                                isUserScrolling = isUserScrolling.value,
                                preferSpringPlacement = manualAutoScrollSpringPlacement.value,
                                dynamicStiffness = 400f,
                                lyricLineResetKey = seekResetCounter.value,
                                shouldShowBackground = showBackground,
                                isAboveMain = if (line.isBackground) line.backgroundPlacement == 1 else null,
                                backgroundColor = backgroundColor,
                                accentColor = accentColor,
                                effectiveIsDuet = line.isDuet,
                                isRtlLyricLine = isArabicPreviewLyricLine(line),
                                shouldLimitDuetLineWidth = lines.any { it.isDuet },
                                lyricCentered = settings.lyricCentered,
                                lyricSmartLayoutEnabled = settings.smartLayout,
                                animationType = settings.interludeAnimationType,
                                wordLiftDistanceDp = settings.wordLiftDistanceDp,
                                latinWordLiftAsWholeEnabled = settings.latinWordLiftAsWhole,
                                playedLyricAlpha = settings.playedLyricAlpha,
                                upcomingLyricContrast = settings.upcomingLyricContrast,
                                lyricGlowEnabled = settings.lyricGlow,
                                lyricLineScaleEnabled = settings.lyricLineScale && scaleExpanded,
                                lyricLineScaleValue = 1.06f,
                                autoScrollSpeedMode = autoScrollSpeedMode.intValue,
                                // With early finish a line counts as sung once its last word begins.
                                playedStateVisualStartMs = if (settings.earlyFinish) line.words.lastOrNull()?.begin else null,
                                activeStateEndMsOverride = if (settings.earlyFinish) line.words.lastOrNull()?.begin else null,
                                disablePlayedTransparencyForLine = line.isInterlude,
                                lyricLineBlurRadius = blurRadius,
                                hideInterludeAnimationDuringManualScroll = hideInterludeAnimationDuringManualScroll.value,
                                suppressedManualTapInterludePlaceholderIndex = suppressedManualTapInterludePlaceholderIndex.intValue,
                                lineVerticalPaddingOverride = null,
                                clickableLinesEnabled = true,
                                overrideActiveColor = lyricFontColor,
                                overrideInactiveColor = null,
                                overrideInterludeColor = lyricFontColor ?: accentColor,
                                onLineLongPress = { i -> if (!lines[i].isInterlude) onLineSelect(i) },
                                onLineClick = { i, tapped -> if (selectedLines != null) onLineSelect(i) else seekToTappedLine(i, tapped) },
                            ).invoke()
                        }
                    }
                }
            }
            // The thumb is a fixed 48 dp tall.
            val thumbHeight = 48.dp
            val thumbHeightPx = with(density) { thumbHeight.toPx() }
            // The track length the thumb can move; at least 1 px even when the box is shorter than
            // the thumb.
            val scrollRangePx = (constraints.maxHeight - thumbHeightPx).coerceAtLeast(1f)
            // Fades the scrollbar toward its target alpha.
            val scrollbarAlpha by animateFloatAsState(targetScrollbarAlpha.value, label = "lyricScrollbarAlpha")
            // Rebuilt when the sizes or the list change, so a drag maps to the right index range.
            val scrollbarHandler = remember(thumbHeightPx, scrollRangePx, lines) {
                LyricScrollbarDragHandler(
                    thumbHeightPx, scrollRangePx, lines.lastIndex.coerceAtLeast(0), scope, scrollbarHideTimerJob, targetScrollbarAlpha,
                    lyricScrollbarDragging, lyricScrollbarProgress, lazyListState, lines.size > 1,
                )
            }
            // A 20 dp strip at the trailing top edge catches drags; the handler is both the key
            // and the input block.
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .fillMaxHeight()
                    .width(20.dp)
                    .alpha(scrollbarAlpha)
                    .pointerInput(scrollbarHandler, scrollbarHandler),
            ) {
                // The thumb moves progress × range: 0.25 on an 800 px range puts it 200 px down.
                Box(
                    Modifier
                        .align(Alignment.TopCenter)
                        .offset { IntOffset(0, (lyricScrollbarProgress.value * scrollRangePx).toInt()) }
                        .width(4.dp)
                        .height(thumbHeight)
                        .background(accentColor.copy(alpha = 0.6f), RoundedCornerShape(2.dp)),
                )
            }
        }
        // The seek bar reads the same time state as the rows, so both move together.
        PreviewSeekBar(
            positionState = currentTime,
            durationMs = durationMs,
            seekUi = seekUi,
            accentColor = accentColor,
            trackColor = lerp(backgroundColor, accentColor, 0.3f),
            onPreviewPositionChange = onPreviewPositionChange,
            onSeek = { seekWithLyricTransition(it) },
        )
    }
}

/**
 * A 0.3 fraction gives a colour 30% of the way from a to b.
 */
private fun lerp(a: Color, b: Color, f: Float) = androidx.compose.ui.graphics.lerp(a, b, f)

/** The seek bar: a drag previews the position and seeks on release; an accessibility step seeks at once. */
@Composable
private fun PreviewSeekBar(
    positionState: androidx.compose.runtime.State<Long>,
    durationMs: Long,
    seekUi: PlaybackSeekUiState,
    accentColor: Color,
    trackColor: Color,
    onPreviewPositionChange: (Long?) -> Unit,
    onSeek: (Long) -> Unit,
) {
    // Converts the track's 4 dp height to pixels.
    val density = LocalDensity.current
    val positionMs = positionState.value
    // At least 1 ms, so an unknown duration of 0 cannot divide by zero.
    val safeDuration = durationMs.coerceAtLeast(1L)
    // 30_000 of 120_000 ms gives 0.25; negative or overlong positions clamp to 0 or 1.
    val sliderProgress = (positionMs.toFloat() / safeDuration).coerceIn(0f, 1f)
    // During a drag the finger's fraction wins over the player's.
    val progress = seekUi.draggingProgress ?: sliderProgress
    // Rebuilt on each composition with the current position for the accessibility step.
    val seekFunction = LyricPreviewSeekFunction1(
        seekUi,
        { preview: Long -> onPreviewPositionChange(preview) },
        positionMs,
        { target: Long -> onSeek(target) },
        safeDuration,
    )
    // Kept current so the remembered drag handler always calls the newest callbacks.
    val currentOnSeek by rememberUpdatedState(onSeek)
    val currentOnPreview by rememberUpdatedState(onPreviewPositionChange)
    // Built once per duration, so a drag is not restarted as the player moves on.
    val dragHandler = remember(safeDuration, seekUi) {
        // Ending a drag clears the preview position through the first callback; the others report
        // previews and the final seek.
        SeekDragPointerHandler(
            density, seekUi, { dragging -> if (!dragging) currentOnPreview(null) }, safeDuration, 0L,
            { preview -> currentOnPreview(preview) }, safeDuration, sliderProgress, { target -> currentOnSeek(target) },
        )
    }
    // A 32 dp tall bar with 12 dp side padding for touch.
    Box(
        Modifier
            .fillMaxWidth()
            .height(32.dp)
            .padding(horizontal = 12.dp)
            .semantics {
                // Screen readers get the position as a fraction of 0..1.
                progressBarRangeInfo = ProgressBarRangeInfo(progress, 0f..1f)
                // An accessibility step seeks at once through the seek function and reports
                // success.
                setProgress { value -> seekFunction.invoke(value); true }
            }
            .pointerInput(safeDuration, dragHandler),
    ) {
        // A further 12 dp inset keeps the knob's circle inside the touch area.
        Canvas(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
            val height = with(density) { 4.dp.toPx() }
            // The track is centred vertically in the canvas.
            val top = (size.height - height) / 2f
            // The full track first, then the played part over it.
            drawRoundRect(trackColor, Offset(0f, top), Size(size.width, height), CornerRadius(height / 2f))
            drawRoundRect(accentColor, Offset(0f, top), Size(size.width * progress, height), CornerRadius(height / 2f))
            // The knob's radius is 1.6 × the track height, so about 6.4 dp for a 4 dp track.
            drawCircle(accentColor, height * 1.6f, Offset(size.width * progress, size.height / 2f))
        }
    }
}

/** The lyric page's settings as the settings sheet stores them (`LyricPreviewActivity.KEY_*`). */
private data class PreviewLyricSettings(
    val fontSize: Float,
    val fontWeight: Int,
    val showTranslation: Boolean,
    val translationFontSizeMode: Int,
    val showTransliteration: Boolean,
    val transliterationPosition: Int,
    val transliterationHorizontalPosition: Int,
    val transliterationFontSizeSp: Float,
    val lyricDisplayMode: Int,
    val lyricCentered: Boolean,
    val smartLayout: Boolean,
    val interludeAnimationType: Int,
    val wordLiftDistanceDp: Float,
    val latinWordLiftAsWhole: Boolean,
    val playedLyricAlpha: Float,
    val upcomingLyricContrast: Float,
    val lyricGlow: Boolean,
    val lyricLineScale: Boolean,
    val lyricBlur: Boolean,
    val lyricBlurMode: Int,
    val hideBackgroundAfterAutoScroll: Boolean,
    val autoScrollSpeedMode: Int,
    val autoScrollTriggerLeadMs: Int,
    val lyricDisplayPosition: Int,
    val earlyFinish: Boolean,
    val lyricFontColor: Color?,
) {
    /**
     * Builds one snapshot of all settings from the preferences, with the activity's defaults for
     * keys never written.
     */
    companion object {
        fun read(prefs: android.content.SharedPreferences): PreviewLyricSettings {
            // A short alias for the activity's key and default constants.
            val a = LyricPreviewActivity
            // Stored colour values 0 and 1 both mean no custom lyric colour and give null; any
            // other value becomes the colour.
            return PreviewLyricSettings(
                fontSize = prefs.getFloat(a.KEY_FONT_SIZE, a.DEFAULT_FONT_SIZE),
                fontWeight = prefs.getInt(a.KEY_FONT_WEIGHT, a.DEFAULT_FONT_WEIGHT),
                showTranslation = prefs.getBoolean(a.KEY_SHOW_TRANSLATION, a.DEFAULT_SHOW_TRANSLATION),
                translationFontSizeMode = prefs.getInt(a.KEY_TRANSLATION_FONT_SIZE_MODE, a.DEFAULT_TRANSLATION_FONT_SIZE_MODE),
                showTransliteration = prefs.getBoolean(a.KEY_SHOW_TRANSLITERATION, a.DEFAULT_SHOW_TRANSLITERATION),
                transliterationPosition = prefs.getInt(a.KEY_TRANSLITERATION_POSITION, a.DEFAULT_TRANSLITERATION_POSITION),
                transliterationHorizontalPosition = prefs.getInt(a.KEY_TRANSLITERATION_HORIZONTAL_POSITION, a.DEFAULT_TRANSLITERATION_HORIZONTAL_POSITION),
                transliterationFontSizeSp = prefs.getFloat(a.KEY_TRANSLITERATION_FONT_SIZE_SP, a.DEFAULT_TRANSLITERATION_FONT_SIZE_SP),
                lyricDisplayMode = prefs.getInt(a.KEY_LYRIC_DISPLAY_MODE, a.DEFAULT_LYRIC_DISPLAY_MODE),
                lyricCentered = prefs.getBoolean(a.KEY_LYRIC_CENTERED, a.DEFAULT_LYRIC_CENTERED),
                smartLayout = prefs.getBoolean(a.KEY_LYRIC_SMART_LAYOUT, a.DEFAULT_LYRIC_SMART_LAYOUT),
                interludeAnimationType = prefs.getInt(a.KEY_INTERLUDE_ANIMATION_TYPE, a.ANIMATION_TYPE_DEFAULT),
                wordLiftDistanceDp = prefs.getFloat(a.KEY_WORD_LIFT_DISTANCE_DP, a.DEFAULT_WORD_LIFT_DISTANCE_DP),
                latinWordLiftAsWhole = prefs.getBoolean(a.KEY_LATIN_WORD_LIFT_AS_WHOLE, a.DEFAULT_LATIN_WORD_LIFT_AS_WHOLE),
                playedLyricAlpha = prefs.getFloat(a.KEY_PLAYED_LYRIC_ALPHA, a.DEFAULT_PLAYED_LYRIC_ALPHA),
                upcomingLyricContrast = prefs.getFloat(a.KEY_UPCOMING_LYRIC_CONTRAST, a.DEFAULT_UPCOMING_LYRIC_CONTRAST),
                lyricGlow = prefs.getBoolean(a.KEY_LYRIC_GLOW, a.DEFAULT_LYRIC_GLOW),
                lyricLineScale = prefs.getBoolean(a.KEY_LYRIC_LINE_SCALE, a.DEFAULT_LYRIC_LINE_SCALE),
                lyricBlur = prefs.getBoolean(a.KEY_LYRIC_BLUR, a.DEFAULT_LYRIC_BLUR),
                lyricBlurMode = prefs.getInt(a.KEY_LYRIC_BLUR_MODE, a.DEFAULT_LYRIC_BLUR_MODE),
                hideBackgroundAfterAutoScroll = prefs.getBoolean(a.KEY_HIDE_BACKGROUND_AFTER_AUTOSCROLL, a.DEFAULT_HIDE_BACKGROUND_AFTER_AUTOSCROLL),
                autoScrollSpeedMode = prefs.getInt(a.KEY_AUTO_SCROLL_SPEED_MODE, a.DEFAULT_AUTO_SCROLL_SPEED_MODE),
                autoScrollTriggerLeadMs = prefs.getInt(a.KEY_AUTO_SCROLL_TRIGGER_LEAD_MS, a.DEFAULT_AUTO_SCROLL_TRIGGER_LEAD_MS),
                lyricDisplayPosition = prefs.getInt(a.KEY_LYRIC_DISPLAY_POSITION, a.DEFAULT_LYRIC_DISPLAY_POSITION),
                earlyFinish = prefs.getBoolean(a.KEY_LYRIC_EARLY_FINISH_ENABLED, a.DEFAULT_LYRIC_EARLY_FINISH_ENABLED),
                lyricFontColor = prefs.getInt(a.KEY_LYRIC_FONT_COLOR, a.DEFAULT_LYRIC_FONT_COLOR_ARGB).takeIf { it != 0 && it != 1 }?.let { Color(it) },
            )
        }
    }
}
