/*
 * Shows a mini player at the bottom of the library and turns an upward drag on it into an inline
 * lyric preview that slides up over the library. Shared state lives in the caller's MutableStates
 * (expand progress, drag travel, settle job, opening snapshots); the loaded lyrics and any karaoke
 * playback are remembered locally. Whenever the playing path changes, lyrics are loaded from the
 * file and published as the lines and path that the drag code snapshots when the preview opens. A
 * drag on the bar goes through updateMiniPlayerDragProgress and ends in
 * settleMiniPlayerExpandState. Once the preview is shown, back or the screen's own back action
 * lowers it with collapseInlineLyricPreview, which animates progress to 0.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.example.LyricBox.audio.LanFiveSecondPlayback
import com.example.LyricBox.audio.LanSeparationConfig
import com.example.LyricBox.audio.LanSeparationConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * The library's inline lyric preview: dragging the mini player up raises the playing song's lyric
 * preview (LyricPreviewScreen on the shared playback) over the library; a tap on the bar still opens
 * the full preview.
 */

/**
 * Loads the lyrics of [controller]'s current song from its file (or side-car file) into the
 * states; without [force], a song already loaded is left as it is.
 */
suspend fun reloadInlineLyricPreviewFromFile(
    controller: MusicPlaybackController,
    loadedPathState: MutableState<String>,
    loadingState: MutableState<Boolean>,
    context: Context,
    linesState: MutableState<List<NewPreviewLyricLine>>,
    parsedLinesState: MutableState<List<LyricLine>>,
    desktopPureTextLinesState: MutableState<List<PlainTextLyricLine>>,
    creatorsState: MutableState<List<String>>,
    refreshTokenState: MutableIntState,
    tag: String,
    force: Boolean
) {
    // Without a non-blank current path nothing changes, and the previous lyrics and loading flag
    // stay as they were.
    val path = controller.currentAudioPath?.takeIf { it.isNotBlank() } ?: return
    // Skips the path that is already loaded unless forced. loadedPathState is set only after a
    // load finishes, so a second call made while a load is still running does not skip.
    if (!force && path == loadedPathState.value) return
    // Read on the calling thread before the switch to IO, together with the path, so both belong
    // to the same song.
    val mediaStoreId = controller.currentMediaStoreId
    loadingState.value = true
    // A failed load is logged under tag and then treated like a file without lyrics: every list
    // below becomes empty. The path still counts as loaded, so the same song is not retried unless
    // force is set.
    val payload = withContext(Dispatchers.IO) {
        runCatching { loadPlayerLyricPreviewPayloadForAudio(context, path, mediaStoreId) }
            .onFailure { Log.w(tag, "lyrics of $path not loaded", it) }
            .getOrNull()
    }
    // Only the display lines pass through reorganizeLyricsWithBackground; the parsed, plain-text
    // and creator lists are stored as loaded.
    linesState.value = reorganizeLyricsWithBackground(payload?.lines.orEmpty())
    parsedLinesState.value = payload?.parsedLines.orEmpty()
    desktopPureTextLinesState.value = payload?.desktopPureTextLines.orEmpty()
    creatorsState.value = payload?.creators.orEmpty()
    loadedPathState.value = path
    loadingState.value = false
    // Bumping the token (passed on as metadataRefreshToken) signals a finished load even when the
    // new lists equal the old ones.
    refreshTokenState.intValue += 1
}

/** Lowers the inline preview back to the mini player. */
internal fun collapseInlineLyricPreview(
    scope: CoroutineScope,
    miniPlayerSettleJob: MutableState<Job?>,
    miniPlayerExpandProgress: MutableState<Float>,
    inlinePreviewDismissingOffscreen: MutableState<Boolean>,
    showInlineLyricPreview: MutableState<Boolean>,
    inlinePreviewOpeningVisualState: MutableState<PreviewVisualPreloadState?>,
    inlinePreviewOpeningPreprocessedLyricLines: MutableState<List<NewPreviewLyricLine>?>,
    inlinePreviewUseOffscreenDismissTravel: MutableState<Boolean>,
    miniPlayerDragTravelDistancePx: MutableState<Float>
) {
    // Set before the animation starts, so this collapse uses the offscreen dismiss travel.
    inlinePreviewUseOffscreenDismissTravel.value = true
    // Cancelling the previous settle job keeps a single animation driving
    // miniPlayerExpandProgress. The new job is stored in the same state so a later drag or
    // collapse can cancel it in turn.
    miniPlayerSettleJob.value?.cancel()
    miniPlayerSettleJob.value = scope.launch {
        // Animates the progress to 0 over 280 ms with FastOutSlowInEasing, starting in the current
        // frame. MiniPlayerProgressAnimation receives the visibility, snapshot and settle-job
        // states along with the target.
        MiniPlayerProgressAnimation(
            deferToNextFrame = false,
            resolvedTarget = 0f,
            durationMillis = 280,
            settledEasing = FastOutSlowInEasing,
            miniPlayerExpandProgress = miniPlayerExpandProgress,
            inlinePreviewDismissingOffscreen = inlinePreviewDismissingOffscreen,
            showInlineLyricPreview = showInlineLyricPreview,
            inlinePreviewOpeningVisualState = inlinePreviewOpeningVisualState,
            inlinePreviewOpeningPreprocessedLyricLines = inlinePreviewOpeningPreprocessedLyricLines,
            inlinePreviewUseOffscreenDismissTravel = inlinePreviewUseOffscreenDismissTravel,
            miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx,
            miniPlayerSettleJob = miniPlayerSettleJob,
        )()
    }
}

/**
 * The mini player at the bottom of the library and, while it is dragged up or expanded, the inline
 * lyric preview of the playing song sliding up over the library (dragged back down from its top).
 */
@Composable
internal fun MusicLibraryMiniPlayerWithInlinePreview(
    playbackController: MusicPlaybackController,
    miniPlayerManuallyHidden: MutableState<Boolean>,
    prefs: SharedPreferences,
    lyricPreviewPrefs: SharedPreferences,
    miniPlayerExpandProgress: MutableState<Float>,
    showInlineLyricPreview: MutableState<Boolean>,
    miniPlayerDragTravelDistancePx: MutableState<Float>,
    inlineLyricDisplaySelected: MutableState<Boolean>,
    inlineLyricDisplayResetToken: MutableState<Int>,
    miniPlayerSettleJob: MutableState<Job?>,
    inlinePreviewDismissingOffscreen: MutableState<Boolean>,
    inlinePreviewOpeningVisualState: MutableState<PreviewVisualPreloadState?>,
    inlinePreviewOpeningPreprocessedLyricLines: MutableState<List<NewPreviewLyricLine>?>,
    inlinePreviewUseOffscreenDismissTravel: MutableState<Boolean>,
    inlineMdxMixMenuVisible: MutableState<Boolean>,
    inlineMdxModelSelection: MutableState<LanSeparationConfig?>
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // The bar's bounds in root coordinates, refreshed on every layout. The drag and settle
    // functions read them together with miniBarBaseTop and the last drag delta.
    val miniBarBounds = remember { mutableStateOf<Rect?>(null) }
    val miniBarBaseTop = remember { mutableStateOf(0f) }
    val miniPlayerLastDragDeltaY = remember { mutableStateOf(0f) }
    // The song path that the current opening snapshot was taken for; openingLines below compares
    // it with the playing path.
    val inlinePreviewOpeningAudioPath = remember { mutableStateOf<String?>(null) }
    // Visuals preloaded for the song (cover theme, video cover) by the preview, when it has them.
    val inlinePreviewPreloadedVisualState = remember { mutableStateOf<PreviewVisualPreloadState?>(null) }
    // Copies of the loaded lines and their path, written only by publishLoadedLines and handed to
    // the drag code to snapshot when the preview opens.
    val inlinePreviewPreprocessedLyricLines = remember { mutableStateOf<List<NewPreviewLyricLine>?>(null) }
    val lyricPreviewLoadedPath = remember { mutableStateOf<String?>(null) }
    // These lists, together with loadedPath, loading and refreshToken, are the targets of the file
    // loader and feed LyricPreviewScreen.
    val lines = remember { mutableStateOf<List<NewPreviewLyricLine>>(emptyList()) }
    val parsedLines = remember { mutableStateOf<List<LyricLine>>(emptyList()) }
    val desktopPureTextLines = remember { mutableStateOf<List<PlainTextLyricLine>>(emptyList()) }
    val creators = remember { mutableStateOf<List<String>>(emptyList()) }
    // Starts empty, so the first load for any real path always runs.
    val loadedPath = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val refreshToken = remember { mutableIntStateOf(0) }
    // Read from the controller on each recomposition; both LaunchedEffects below restart when it
    // changes.
    val audioPath = playbackController.currentAudioPath
    // Karaoke (lan): separated playback the shared player follows, or the song's accompaniment file.
    val inlineMdxPlayback = remember { mutableStateOf<LanFiveSecondPlayback?>(null) }
    // Holds separated playback that is still being set up, while inlineMdxPlayback holds the
    // active one. Both are handed to InlinePlaybackDisposable.
    val pendingInlineMdxPlayback = remember { mutableStateOf<LanFiveSecondPlayback?>(null) }
    // While this is true, a seek on active separated playback is dropped rather than queued.
    val inlineMdxSwitching = remember { mutableStateOf(false) }
    // The mix level chosen in MdxMixLevelDialog. It is applied to live playback at once and passed
    // to toggleInlineMdx when separated playback starts.
    val inlineMdxMix = remember { mutableFloatStateOf(0f) }
    val inlineCompanionPath = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the effect lasts as long as this composable and is disposed once, when it
    // leaves composition.
    DisposableEffect(Unit) { InlinePlaybackDisposable(pendingInlineMdxPlayback, inlineMdxPlayback) }
    // Resolves the companion path on IO for each new song. A null result means no companion file,
    // and karaoke is then offered only when LanSeparationConnectionState reports it available.
    LaunchedEffect(audioPath) {
        inlineCompanionPath.value = withContext(Dispatchers.IO) { resolveAudioPathInBackground(audioPath) }
    }
    // Both skips and the dialog's stop action go through this, so separated playback is stopped
    // before the shared player changes song.
    fun stopMdx() = stopInlineMdx(playbackController, pendingInlineMdxPlayback, inlineMdxPlayback)

    // Copies the current lines and path into the states the drag code snapshots, so an opening
    // preview starts with the newest lines. It is called after every load and after applied
    // content.
    fun publishLoadedLines() {
        inlinePreviewPreprocessedLyricLines.value = lines.value
        lyricPreviewLoadedPath.value = loadedPath.value
    }
    // The refresh actions use reloadInlineLyricPreview instead of calling the file loader
    // directly, then publish the result the same way.
    fun reloadFromFile() {
        scope.launch {
            reloadInlineLyricPreview(
                playbackController, loadedPath, loading, context, lines, parsedLines, desktopPureTextLines, creators,
                refreshToken
            )
            publishLoadedLines()
        }
    }
    // The playing song's lyrics, loaded ahead so the preview opens with them.
    LaunchedEffect(audioPath) {
        // Not forced: returning to the path already loaded skips the load, and only the publish
        // below runs again.
        reloadInlineLyricPreviewFromFile(
            playbackController, loadedPath, loading, context, lines, parsedLines, desktopPureTextLines, creators,
            refreshToken, "inlinePreview", false
        )
        publishLoadedLines()
    }
    fun collapse() = collapseInlineLyricPreview(
        scope, miniPlayerSettleJob, miniPlayerExpandProgress, inlinePreviewDismissingOffscreen, showInlineLyricPreview,
        inlinePreviewOpeningVisualState, inlinePreviewOpeningPreprocessedLyricLines,
        inlinePreviewUseOffscreenDismissTravel, miniPlayerDragTravelDistancePx
    )
    // The full height becomes transitionOffsetPx. At progress 0 the preview sits one full height
    // below, offscreen; at progress 1 it is in place. For example, with a height of 2000 px and
    // progress 0.25, translationY is 1500 px.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val transitionOffsetPx = constraints.maxHeight.toFloat()
        // The same 56 dp threshold is passed to the settle step and to the preview's drag handler,
        // so both decide with one distance.
        val autoExpandTriggerDistancePx = with(density) { 56.dp.toPx() }
        // Ends both a finished drag and a cancelled drag on the bar, so an interrupted gesture
        // still settles.
        fun settle() = settleMiniPlayerExpandState(
            autoExpandTriggerDistancePx = autoExpandTriggerDistancePx,
            miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx,
            inlinePreviewTransitionOffsetPx = transitionOffsetPx,
            miniBarBaseTop = miniBarBaseTop,
            miniBarBounds = miniBarBounds,
            miniPlayerExpandProgress = miniPlayerExpandProgress,
            miniPlayerLastDragDeltaY = miniPlayerLastDragDeltaY,
            showInlineLyricPreview = showInlineLyricPreview,
            scope = scope,
            miniPlayerSettleJob = miniPlayerSettleJob,
            inlinePreviewDismissingOffscreen = inlinePreviewDismissingOffscreen,
            inlinePreviewOpeningVisualState = inlinePreviewOpeningVisualState,
            inlinePreviewOpeningPreprocessedLyricLines = inlinePreviewOpeningPreprocessedLyricLines,
            inlinePreviewUseOffscreenDismissTravel = inlinePreviewUseOffscreenDismissTravel,
            inlineLyricDisplaySelected = inlineLyricDisplaySelected,
            lyricPreviewPrefs = lyricPreviewPrefs,
        )
        // Re-reads KEY_PREVIEW_LYRIC_DISPLAY_SELECTED (default false) from lyricPreviewPrefs into
        // the shared state. It is passed to the drag update and to the preview's drag handler so
        // they can refresh the flag.
        val refreshInlineLyricDisplaySelectedFromPrefs = {
            inlineLyricDisplaySelected.value = lyricPreviewPrefs.getBoolean(KEY_PREVIEW_LYRIC_DISPLAY_SELECTED, false)
        }
        // Aligned to the bottom; its bounds are reported on every layout for the drag maths.
        MusicLibraryMiniPlayerBar(
            playbackController = playbackController,
            miniPlayerManuallyHidden = miniPlayerManuallyHidden,
            prefs = prefs,
            miniPlayerExpandProgress = miniPlayerExpandProgress,
            // A tap opens the full lyric preview on the shared playback; a drag up the inline one.
            onExpand = { openSharedLyricPreview(context, playbackController) },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .onGloballyPositioned { miniBarBounds.value = it.boundsInRoot() },
            onExpandDragDelta = { dragAmountY ->
                updateMiniPlayerDragProgress(
                    refreshInlineLyricDisplaySelectedFromPrefs = refreshInlineLyricDisplaySelectedFromPrefs,
                    miniPlayerSettleJob = miniPlayerSettleJob,
                    miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx,
                    miniBarBounds = miniBarBounds,
                    miniBarBaseTop = miniBarBaseTop,
                    inlinePreviewTransitionOffsetPx = transitionOffsetPx,
                    showInlineLyricPreview = showInlineLyricPreview,
                    miniPlayerExpandProgress = miniPlayerExpandProgress,
                    inlineLyricDisplayResetToken = inlineLyricDisplayResetToken,
                    playbackController = playbackController,
                    inlinePreviewOpeningVisualState = inlinePreviewOpeningVisualState,
                    inlinePreviewOpeningPreprocessedLyricLines = inlinePreviewOpeningPreprocessedLyricLines,
                    inlinePreviewOpeningAudioPath = inlinePreviewOpeningAudioPath,
                    inlinePreviewPreloadedVisualState = inlinePreviewPreloadedVisualState,
                    inlinePreviewPreprocessedLyricLines = inlinePreviewPreprocessedLyricLines,
                    lyricPreviewLoadedPath = lyricPreviewLoadedPath,
                    inlinePreviewDismissingOffscreen = inlinePreviewDismissingOffscreen,
                    inlinePreviewUseOffscreenDismissTravel = inlinePreviewUseOffscreenDismissTravel,
                    miniPlayerLastDragDeltaY = miniPlayerLastDragDeltaY,
                    dragAmountY = dragAmountY,
                )
            },
            onExpandDragEnd = ::settle,
            onExpandDragCancel = ::settle,
        )
        // The preview and its BackHandler are composed only while the preview is shown and a song
        // path exists; otherwise back presses go to other handlers.
        if (showInlineLyricPreview.value && audioPath != null) {
            BackHandler(onBack = ::collapse)
            // Landscape means width greater than height; a large screen has a shorter side of at
            // least 600 dp. These flags and the 120 dp and 48 dp limits configure where the
            // preview can be dragged.
            val isLandscape = constraints.maxWidth > constraints.maxHeight
            val isLargeScreen = minOf(maxWidth, maxHeight) >= 600.dp
            // Rebuilt on each recomposition, but pointerInput restarts only when orientation,
            // screen class or transition offset change, because those are its keys.
            val dragHandler = miniPlayerDragPointerHandler(
                isInlinePreviewLandscape = isLandscape,
                isInlinePreviewLargeScreen = isLargeScreen,
                landscapeLargeScreenDragMaxY = with(density) { 120.dp.toPx() },
                portraitExpandedDragMaxY = with(density) { 120.dp.toPx() },
                previewTopDragHandleHeightPx = with(density) { 48.dp.toPx() },
                inlineLyricDisplaySelected = inlineLyricDisplaySelected,
                miniPlayerExpandProgress = miniPlayerExpandProgress,
                autoExpandTriggerDistancePx = autoExpandTriggerDistancePx,
                miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx,
                inlinePreviewTransitionOffsetPx = transitionOffsetPx,
                miniBarBaseTop = miniBarBaseTop,
                miniBarBounds = miniBarBounds,
                miniPlayerLastDragDeltaY = miniPlayerLastDragDeltaY,
                showInlineLyricPreview = showInlineLyricPreview,
                scope = scope,
                miniPlayerSettleJob = miniPlayerSettleJob,
                inlinePreviewDismissingOffscreen = inlinePreviewDismissingOffscreen,
                inlinePreviewOpeningVisualState = inlinePreviewOpeningVisualState,
                inlinePreviewOpeningPreprocessedLyricLines = inlinePreviewOpeningPreprocessedLyricLines,
                inlinePreviewUseOffscreenDismissTravel = inlinePreviewUseOffscreenDismissTravel,
                lyricPreviewPrefs = lyricPreviewPrefs,
                refreshInlineLyricDisplaySelectedFromPrefs = refreshInlineLyricDisplaySelectedFromPrefs,
                inlineLyricDisplayResetToken = inlineLyricDisplayResetToken,
                playbackController = playbackController,
                inlinePreviewOpeningAudioPath = inlinePreviewOpeningAudioPath,
                inlinePreviewPreloadedVisualState = inlinePreviewPreloadedVisualState,
                inlinePreviewPreprocessedLyricLines = inlinePreviewPreprocessedLyricLines,
                lyricPreviewLoadedPath = lyricPreviewLoadedPath,
            )
            // The progress is read inside the graphicsLayer block, so the slide updates the
            // layer's translation without recomposing the preview.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { translationY = (1f - miniPlayerExpandProgress.value) * transitionOffsetPx }
                    .background(MaterialTheme.colorScheme.background)
                    .pointerInput(isLandscape, isLargeScreen, transitionOffsetPx, block = dragHandler)
            ) {
                // The lines opened with (preloaded for this song) until the song's own load is done.
                val openingLines = inlinePreviewOpeningPreprocessedLyricLines.value
                    ?.takeIf { loadedPath.value != audioPath && inlinePreviewOpeningAudioPath.value == audioPath }
                // ownsPlayback is false, so the screen drives the shared controller. The callbacks
                // below route each action either to the controller or to the active separated
                // playback.
                LyricPreviewScreen(
                    title = playbackController.currentTitle.ifBlank { titleFromPath(audioPath) },
                    audioPath = audioPath,
                    sourceAudioPath = audioPath,
                    mediaStoreId = playbackController.currentMediaStoreId,
                    artist = playbackController.currentArtist,
                    lyricLines = openingLines ?: lines.value,
                    isLyricsLoading = loading.value,
                    metadataRefreshToken = refreshToken.intValue,
                    ownsPlayback = false,
                    creators = creators.value,
                    parsedLyricLines = parsedLines.value,
                    desktopPureTextLines = desktopPureTextLines.value,
                    audioDurationMs = playbackController.durationMs,
                    initialPositionMs = playbackController.positionMs,
                    isPlaying = playbackController.isPlaying(),
                    onSkipPrevious = { stopMdx(); playbackController.skipToPrevious() },
                    onSkipNext = { stopMdx(); playbackController.skipToNext() },
                    skipEnabled = true,
                    mdxAvailable = inlineCompanionPath.value != null || LanSeparationConnectionState.isAvailable,
                    companionModeEnabled = inlineMdxPlayback.value != null ||
                        (inlineCompanionPath.value != null && playbackController.currentPlaybackUriPath == inlineCompanionPath.value),
                    mdxBusy = inlineMdxSwitching.value,
                    playbackController = playbackController,
                    forceLyricDisplayOffToken = inlineLyricDisplayResetToken.value,
                    lyricEditingEnabled = true,
                    playbackCompleted = false,
                    onBack = ::collapse,
                    onPlayPauseChange = { playing ->
                        val mdx = inlineMdxPlayback.value
                        if (mdx != null) {
                            // While separated playback is active it plays or pauses itself. The
                            // shared controller is then given its position and state through
                            // updateExternalPlaybackSync, so the controller stays in step.
                            if (playing) mdx.play() else mdx.pause()
                            playbackController.updateExternalPlaybackSync(mdx.currentPositionMs(), playing)
                        } else if (playing) playbackController.play() else playbackController.pause()
                    },
                    onSeek = { position ->
                        val mdx = inlineMdxPlayback.value
                        if (mdx != null && !inlineMdxSwitching.value) {
                            // Setting the flag before launching drops any further seek until this
                            // one finishes; seekInlineMdx receives the flag's state along with the
                            // playback.
                            inlineMdxSwitching.value = true
                            scope.launch {
                                seekInlineMdx(mdx, position, playbackController, context, inlineMdxPlayback, inlineMdxSwitching)
                            }
                        } else if (mdx == null) playbackController.seekTo(position)
                    },
                    positionProvider = { inlineMdxPlayback.value?.currentPositionMs() ?: playbackController.realtimePositionMs() },
                    isPlayingProvider = { inlineMdxPlayback.value?.isPlaying() ?: playbackController.isPlaying() },
                    durationProvider = playbackController::realtimeDurationMs,
                    onMdxToggle = { preferCompanion ->
                        toggleInlineMdx(
                            preferCompanion, context, scope, playbackController, inlineCompanionPath.value,
                            inlineMdxModelSelection.value, inlineMdxMix.floatValue, inlineMdxMixMenuVisible,
                            pendingInlineMdxPlayback, inlineMdxPlayback, inlineMdxSwitching
                        )
                    },
                    onPlaybackRestarted = playbackController::play,
                    onApplyLyricsContent = { content ->
                        val (payload, reorganized) = InlineReturnedLyricsContentLoader(content)()
                        lines.value = reorganized
                        parsedLines.value = payload?.parsedLines.orEmpty()
                        desktopPureTextLines.value = payload?.desktopPureTextLines.orEmpty()
                        creators.value = payload?.creators.orEmpty()
                        publishLoadedLines()
                    },
                    onRefreshAudioData = ::reloadFromFile,
                    onHardReloadAudioData = { reloadFromFile() },
                )
            }
        }
    }
    // Drawn outside the BoxWithConstraints, so it shows whenever its flag is set, even after the
    // preview has collapsed.
    if (inlineMdxMixMenuVisible.value) {
        // Its three callbacks: change the level, which stores it and applies it to live playback;
        // stop separated playback and close; close only.
        MdxMixLevelDialog(
            inlineMdxMix.floatValue,
            inlineMdxPlayback.value != null,
            inlineMdxSwitching.value,
            { mix -> inlineMdxMix.floatValue = mix; inlineMdxPlayback.value?.setMix(mix) },
            { stopMdx(); inlineMdxMixMenuVisible.value = false },
            { inlineMdxMixMenuVisible.value = false },
        )
    }
}
