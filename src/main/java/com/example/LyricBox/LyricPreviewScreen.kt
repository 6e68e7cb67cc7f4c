/*
 * Shows the full-screen lyric player and keeps it in step with an external player. A loop reads
 * the position, duration and playing providers every 100 ms into local state, which drives the
 * clock, the lyric list and the play button. Display choices are read from preferences inside
 * remember(settingsToken) blocks, so each increment of that counter reloads them. The composable
 * builds layout, media, portrait and action holders for LyricPreviewChromeHost, which draws the
 * header and the playback panel. Landscape with a music video swaps the whole page for
 * LandscapeMvMode; otherwise a column holds the background, the cover, the share bar and the lyric
 * list, with dialogs and sheets composed after it.
 */
package com.example.LyricBox

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.layout.onSizeChanged
import com.example.LyricBox.ui.components.CustomDropdownMenu
import com.example.LyricBox.ui.components.MenuAnchorPosition
import com.example.LyricBox.ui.components.renderDropdownItem
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.Job
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import android.content.res.Configuration
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

/**
 * The full-screen player of the lyric preview: title, artist and creators, the synced lyric list
 * ([LyricPreviewLyricList]: word by word, translations and transliterations, auto-scroll, tap to
 * seek), its seek bar and the play/pause and skip buttons, in the theme's colours.
 */
@Composable
fun LyricPreviewScreen(
    title: String,
    audioPath: String,
    sourceAudioPath: String,
    mediaStoreId: Long,
    artist: String,
    lyricLines: List<NewPreviewLyricLine>,
    isLyricsLoading: Boolean,
    metadataRefreshToken: Int,
    ownsPlayback: Boolean,
    creators: List<String>,
    parsedLyricLines: List<LyricLine>,
    desktopPureTextLines: List<PlainTextLyricLine>,
    audioDurationMs: Long,
    initialPositionMs: Long,
    isPlaying: Boolean,
    onSkipPrevious: (() -> Unit)?,
    onSkipNext: (() -> Unit)?,
    skipEnabled: Boolean,
    mdxAvailable: Boolean,
    companionModeEnabled: Boolean,
    mdxBusy: Boolean,
    playbackController: MusicPlaybackController?,
    forceLyricDisplayOffToken: Int,
    lyricEditingEnabled: Boolean,
    playbackCompleted: Boolean,
    onBack: () -> Unit,
    onPlayPauseChange: (Boolean) -> Unit,
    onSeek: (Long) -> Unit,
    positionProvider: () -> Long,
    isPlayingProvider: () -> Boolean,
    durationProvider: () -> Long,
    onMdxToggle: (Boolean) -> Unit,
    onPlaybackRestarted: () -> Unit,
    onApplyLyricsContent: (String) -> Unit,
    onRefreshAudioData: () -> Unit,
    onHardReloadAudioData: (String?) -> Unit,
) {
    // Tied to this composition, so jobs launched on it (share card building, the timing editor's
    // reload, the control hide timers) end when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Starts at the caller's position and is overwritten by each poll; a tap-to-seek also writes
    // it at once, so the list jumps without waiting for the next poll.
    var positionMs by remember { mutableLongStateOf(initialPositionMs) }
    var durationMs by remember { mutableLongStateOf(audioDurationMs) }
    // Set from three places: the poll loop, the isPlaying effect and togglePlayPause. The last
    // write wins until the next poll.
    var playing by remember { mutableStateOf(isPlaying) }
    // The position a seek-bar drag shows until it is released.
    var previewPositionMs by remember { mutableStateOf<Long?>(null) }
    val context = LocalContext.current
    var showSettingsSheet by remember { mutableStateOf(false) }
    // Every remember(settingsToken) below, and the font load, runs again when this counter
    // changes. The settings sheet, a source-priority change and the force-off request increment
    // it.
    var settingsToken by remember { mutableStateOf(0) }
    // The lyric list's switches, choices and sliders that lay it out again (by settings key), for the settings sheet.
    val optionSwitches = remember { mutableMapOf<String, (Any) -> Any?>() }
    // Read once per composition; each settings read below takes its value from this object when
    // the token changes.
    val settingsPrefs = remember { lyricPreviewSettingsPrefs(context) }
    val pageBackgroundMode = remember(settingsToken) {
        settingsPrefs.getInt(LyricPreviewActivity.KEY_PAGE_BACKGROUND_MODE, LyricPreviewActivity.DEFAULT_PAGE_BACKGROUND_MODE)
    }
    val pageBackgroundBlurRadius = remember(settingsToken) {
        settingsPrefs.getFloat(LyricPreviewActivity.KEY_PAGE_BACKGROUND_BLUR_RADIUS, LyricPreviewActivity.DEFAULT_PAGE_BACKGROUND_BLUR_RADIUS)
    }
    val pageBackgroundScrimAlpha = remember(settingsToken) {
        settingsPrefs.getFloat(LyricPreviewActivity.KEY_PAGE_BACKGROUND_SCRIM_ALPHA, LyricPreviewActivity.DEFAULT_PAGE_BACKGROUND_SCRIM_ALPHA)
    }
    // Both stay null until the first font load finishes, so the list first draws with its default
    // font.
    var lyricFontFamily by remember { mutableStateOf<FontFamily?>(null) }
    var lyricTypeface by remember { mutableStateOf<android.graphics.Typeface?>(null) }
    LaunchedEffect(settingsToken) {
        // The font lookup runs on the IO dispatcher; the results are assigned back on the
        // composition's dispatcher.
        val (family, typeface) = withContext(Dispatchers.IO) { FontResolver(context)(this) }
        lyricFontFamily = family
        lyricTypeface = typeface
    }
    // Tags, cover and cover colours of the shown file, read again when the activity reloads it.
    val visual = rememberPreviewVisualRuntimeState(sourceAudioPath.ifBlank { audioPath }, title, mediaStoreId, metadataRefreshToken)
    // Null until the visual state reports that its metadata belongs to the shown file, so album
    // and duration fall back to an empty string and 0 instead of showing another song's tags.
    val metadata = visual.metadata.takeIf { visual.isCurrentMetadataReady }
    // The song info sheet and the favourite heart, for the shown file.
    val songInfo = remember { PreviewSongInfoStateHolder(AudioFile(audioPath, title, artist, "", duration = 0L, fileSize = 0L), scope) }
    // Runs again when a path, the title, the artist or the ready metadata changes. It builds an
    // AudioFile for the source path (or audioPath when that is blank), with the album and duration
    // from the metadata when ready, and a file size of 0.
    LaunchedEffect(sourceAudioPath, audioPath, title, artist, metadata) {
        val path = sourceAudioPath.ifBlank { audioPath }
        val audio = AudioFile(path, title, artist, metadata?.album.orEmpty(), duration = metadata?.durationMs ?: 0L, fileSize = 0L, mediaStoreId = mediaStoreId)
        SwitchThunkTriple(audio, songInfo, context, 0).invoke()
    }
    // The song's music video, if it has one, and its settings.
    val mvPath by produceState<String?>(null, sourceAudioPath, audioPath) {
        // The lookup runs on IO. The value is null until the first lookup finishes, and a null
        // result means no music-video entries or menu items appear.
        value = withContext(Dispatchers.IO) { lookupMvPath(sourceAudioPath.ifBlank { audioPath }) }
    }
    var showMvSettings by remember { mutableStateOf(false) }
    // Lines chosen for a share card (long press starts the choice, taps add or remove lines).
    var shareSelection by remember(lyricLines) { mutableStateOf<Set<Int>?>(null) }
    var showShareLimit by remember { mutableStateOf(false) }
    // The chosen lines shown before the card is shared or saved.
    var shareItems by remember(lyricLines) { mutableStateOf<List<LyricShareLineItem>?>(null) }
    // Lines with long gaps between them get interlude lines; the list scrolls to those too.
    val displayLines = remember(lyricLines) { detectAndInsertInterludeLines(lyricLines) }
    // An edit of the shown file (tag editor, timing editor) reloads its lyrics.
    LaunchedEffect(sourceAudioPath, audioPath) {
        // A fresh flag for each run of the effect, so a refresh left pending for the old paths
        // does not carry over to new ones.
        val pendingRefreshOnResume = mutableStateOf(false)
        AudioMetadataUpdates.events.collect(
            AudioMetadataUpdateCollector(sourceAudioPath, audioPath, onRefreshAudioData, pendingRefreshOnResume)
        )
    }

    // The player is read every 100 ms; the shared player's state can change outside this screen. An ended song
    // shows Play (the own player keeps playWhenReady at its end).
    val completed by rememberUpdatedState(playbackCompleted)
    // Started once with a Unit key and never restarted. It reads playbackCompleted through the
    // updated-state holder, so it sees the current value rather than the one captured on the first
    // run. Negative durations are clamped to 0.
    LaunchedEffect(Unit) {
        while (true) {
            positionMs = positionProvider()
            durationMs = durationProvider().coerceAtLeast(0L)
            playing = isPlayingProvider() && !completed
            delay(100)
        }
    }
    // A change of the caller's flag shows at once instead of waiting up to 100 ms for the poll.
    LaunchedEffect(isPlaying) { playing = isPlaying }
    // Play after the song's end starts it again from the top (the player stays ended otherwise).
    fun togglePlayPause() {
        // The target comes from the local flag, so a press flips what the button shows even if the
        // last poll is up to 100 ms old.
        val target = !playing
        // Example: paused at the end with playbackCompleted true, a press seeks to 0 and calls
        // onPlaybackRestarted before onPlayPauseChange(true). A press that pauses never seeks.
        if (target && playbackCompleted) { onSeek(0L); onPlaybackRestarted() }
        playing = target
        onPlayPauseChange(target)
    }
    // Receives the providers rather than the polled values, so it reads the live position and play
    // state on its own schedule.
    SystemLyricOutputsEffect(desktopPureTextLines, visual.displayedCoverBitmap, positionProvider, isPlayingProvider)

    // The sung line (by the shown position), for the music video's caption.
    val currentLineIndex by remember(displayLines) {
        // Recomputed only when positionMs or displayLines changes. It takes the last
        // non-background line, in list order, that has begun. Example: begins 0, 5000 and 9000
        // with the position at 6000 give 1; before the first begin it gives -1, which getOrNull
        // later turns into no caption.
        derivedStateOf { displayLines.indexOfLast { !it.isBackground && it.begin <= positionMs } }
    }
    LyricPreviewWindowEffects()
    // The colours depend on the background mode, so changing the mode in settings recolours the
    // whole chrome.
    val colors = lyricPreviewScreenColors(pageBackgroundMode)
    val accent = colors.accentColor
    val pageBackground = colors.backgroundColor
    val content = colors.baseForegroundColor
    // The theme is judged from the page colour itself. This flag feeds the cover lyric colour, the
    // chrome, the share image and the settings sheet.
    val isDarkTheme = pageBackground.luminance() < 0.5f
    // Gets the local playing flag, so a press of pause stops the moving background frames without
    // waiting for the next poll.
    val pageBackgroundLayer = rememberLyricPreviewPageBackground(
        pageBackgroundMode, visual.displayedCoverBitmap, pageBackgroundBlurRadius, pageBackgroundScrimAlpha, pageBackground, accent, playing,
    )
    // In landscape a song with a music video plays it behind its lines.
    val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Non-null only in landscape; when set, LandscapeMvMode replaces the whole page below.
    val landscapeMvPath = mvPath?.takeIf { landscape }
    // The cover as the settings choose: the landscape cover flow beside the page, or the immersive cover over its top.
    val coverDisplayMode = remember(settingsToken) {
        settingsPrefs.getInt(LyricPreviewActivity.KEY_COVER_DISPLAY_MODE, LyricPreviewActivity.DEFAULT_COVER_DISPLAY_MODE)
    }
    // Landscape without a music video gets the cover flow. With a video the column is not drawn,
    // so no modifier is needed. Portrait always gets the immersive cover modifier, enabled only
    // when the stored mode is the immersive one.
    val coverLayer = if (landscape) {
        if (landscapeMvPath == null) rememberLandscapeCoverFlow(sourceAudioPath.ifBlank { audioPath }, visual.displayedCoverBitmap, playing) else Modifier
    } else rememberImmersivePreviewCover(
        coverDisplayMode == LyricPreviewActivity.COVER_DISPLAY_IMMERSIVE, visual.displayedCoverSourceKey,
        sourceAudioPath.ifBlank { audioPath }, mediaStoreId, pageBackground,
    )
    // The "cover colour" lyric colour: the cover's deep theme colour made readable on the page.
    val coverThemeColor = visual.displayedCoverThemePair?.darkColor
    val lyricFontColorMode = remember(settingsToken) {
        settingsPrefs.getInt(LyricPreviewActivity.KEY_LYRIC_FONT_COLOR, LyricPreviewActivity.DEFAULT_LYRIC_FONT_COLOR_ARGB)
    }
    // Non-null only when the stored font colour equals the cover choice and the cover has a theme
    // pair. When it is null, the list keeps its own colours through LocalPreviewLyricFontColor.
    val coverLyricColor = coverThemeColor?.takeIf { lyricFontColorMode == LyricPreviewActivity.COVER_LYRIC_FONT_COLOR_ARGB }
        ?.let { Color(resolveCoverLyricColor(it.toArgb(), isDarkTheme)) }
    // Keyed on showMvSettings as well as the path, so the delay is read again when the dialog
    // opens and when it closes, and a value changed there applies after it closes.
    val mvDelayMs = remember(landscapeMvPath, showMvSettings) {
        landscapeMvPath?.let { readMvVideoDelay(lyricPreviewMvPrefs(context), it) } ?: 0L
    }
    // The chrome (header, actions, more menu, playback panel) through the LyricPreviewChrome* pieces.
    val controlsVisible = remember { mutableStateOf(true) }
    var showLyricMenu by remember { mutableStateOf(false) }
    var portraitVideoShownPath by remember { mutableStateOf<String?>(null) }
    // Kept as a state object as well as through the delegate below, because the panel's
    // graphicsLayer handler takes the state itself and reads it when it runs.
    val portraitControlsPanelHeight = remember { mutableIntStateOf(0) }
    var portraitControlsPanelHeightPx by portraitControlsPanelHeight
    var portraitMiniLyricHeightPx by remember { mutableIntStateOf(0) }
    val configuration = LocalConfiguration.current
    // In landscape the playback controls are temporary: a tap on the lyrics shows them, 3 s later they hide.
    val landscapeTemporaryControlsJob = remember { mutableStateOf<Job?>(null) }
    // Entering landscape starts the show-then-hide cycle, so the controls appear briefly and then
    // hide.
    LaunchedEffect(landscape) { if (landscape) showLandscapeTemporaryControls(controlsVisible, landscapeTemporaryControlsJob, scope) }
    // The landscape view mode, stepped by taps on the lyric area's edges: 0 the lyric list beside the cover flow, 1 the side panel without the list.
    val landscapePlaybackViewMode = remember { mutableIntStateOf(0) }
    // mod(2) keeps the mode in 0..1 for steps either way. Example: from 0 a step of -1 gives 1,
    // and from 1 a step of +1 gives 0.
    val stepLandscapePlaybackViewMode: (Int) -> Unit = { landscapePlaybackViewMode.intValue = (landscapePlaybackViewMode.intValue + it).mod(2) }
    val lyricDisplaySelected = remember(settingsToken) {
        settingsPrefs.getBoolean(LyricPreviewActivity.KEY_LYRIC_DISPLAY_SELECTED, LyricPreviewActivity.DEFAULT_LYRIC_DISPLAY_SELECTED)
    }
    // A force-off request (the activity's counter; the library counts each opening of its inline preview) turns the kept
    // lyric display off; the library follows the setting.
    LaunchedEffect(forceLyricDisplayOffToken) {
        // Token 0 means no request. Each new counter value turns the stored display flag off once,
        // and the token increment makes every settings read pick up the new value. When the flag
        // is already off, nothing is written.
        if (forceLyricDisplayOffToken != 0 && lyricDisplaySelected) {
            settingsPrefs.edit().putBoolean(LyricPreviewActivity.KEY_LYRIC_DISPLAY_SELECTED, false).apply()
            settingsToken++
        }
    }
    // Rebuilt on every recomposition from the orientation and configuration. Example: on a screen
    // 800 dp wide the landscape panels are 320 dp and 480 dp. A smallest width of 600 dp or more
    // counts as a large screen, and a round screen selects the watch layout.
    val chromeLayout = LyricPreviewChromeLayout(
        useSidePanelLayout = landscape,
        useMiniHeader = shareSelection != null,
        isLargeScreenDevice = configuration.smallestScreenWidthDp >= 600,
        usePortraitPlaybackLayout = !landscape,
        useWatchPlaybackLayout = configuration.isScreenRound,
        landscapePlaybackViewMode = landscapePlaybackViewMode.intValue,
        landscapeLyricDisplaySelected = landscape && lyricDisplaySelected,
        watchLyricDisplaySelected = configuration.isScreenRound && lyricDisplaySelected,
        lyricDisplaySelected = lyricDisplaySelected,
        lyricLayoutSelected = lyricDisplaySelected,
        landscapeTemporaryControlsVisible = landscape && controlsVisible.value,
        portraitControlsVisible = !landscape && controlsVisible.value,
        portraitControlsCanAutoHide = remember(settingsToken) {
            // Read with the other settings, so switching auto-hide in the sheet takes effect
            // through the token.
            settingsPrefs.getBoolean(LyricPreviewActivity.KEY_AUTO_HIDE_PLAYBACK_CONTROLS, LyricPreviewActivity.DEFAULT_AUTO_HIDE_PLAYBACK_CONTROLS)
        },
        portraitCompanionReadyVisible = companionModeEnabled && !mdxBusy,
        landscapeSafeAreaInsets = WindowInsets.safeDrawing,
        landscapeOuterHorizontalPadding = 24.dp,
        landscapeSymmetricLeftPadding = 24.dp,
        landscapeSymmetricRightPadding = 24.dp,
        landscapeLeftPanelWidth = (configuration.screenWidthDp * 0.4f).dp,
        landscapeRightPanelWidth = (configuration.screenWidthDp * 0.6f).dp,
        landscapePaneSpacing = 16.dp,
        landscapeRightPaneHorizontalPadding = 16.dp,
        portraitLyricHorizontalPadding = 24.dp,
    )
    // With auto-hide on, the portrait controls hide 3 s after the last touch (as the landscape ones); else they show.
    val portraitControlsAutoHide = chromeLayout.usePortraitPlaybackLayout && chromeLayout.portraitControlsCanAutoHide
    // Auto-hide on starts the hide timer. Auto-hide off in portrait cancels any pending timer and
    // shows the controls, so they do not stay hidden. Landscape with auto-hide off takes neither
    // branch and keeps its own temporary-controls cycle.
    LaunchedEffect(landscape, portraitControlsAutoHide) {
        if (portraitControlsAutoHide) showLandscapeTemporaryControls(controlsVisible, landscapeTemporaryControlsJob, scope)
        else if (!landscape) { landscapeTemporaryControlsJob.value?.cancel(); controlsVisible.value = true }
    }
    // A drag where the hidden controls sit drags the lyric list (as a drag of the list: following pauses, then comes back).
    val lyricListState = rememberLazyListState()
    // Shared with the list as its hidden-controls interaction source. A drag in the hidden panel's
    // place emits Start and Stop here, so the list reacts to it as to a drag of its own.
    val lyricListInteractions = remember { MutableInteractionSource() }
    // Holds the Start of the current drag, because the matching Stop must carry that same Start.
    val hiddenControlsLyricDrag = remember { mutableStateOf<DragInteraction.Start?>(null) }
    // The artist line joins only the non-blank parts of artist and album with " · ". Example:
    // artist "A" with no album gives "A". The centre cover shows only in portrait with the default
    // cover mode and a loaded bitmap.
    val chromeMedia = LyricPreviewChromeMedia(
        playbackController = playbackController,
        metadataTitle = title,
        animatedTrackArtistText = listOf(artist, metadata?.album.orEmpty()).filter { it.isNotBlank() }.joinToString(" · "),
        showTrackSingerIcon = false,
        displayedVisualCoverBitmap = visual.displayedMainCoverBitmap,
        coverFlowSeedAudioPath = sourceAudioPath.ifBlank { audioPath },
        coverFlowSeedBitmap = visual.displayedCoverBitmap,
        previewSongInfoPath = songInfo.audio.path,
        previewSongInfoIsFavorite = songInfo.isFavorite,
        onTogglePreviewFavorite = { togglePreviewSongFavorite(context, songInfo) },
        backgroundColor = pageBackground,
        accentColor = accent,
        chromeContainerColor = colors.chromeContainerColor,
        edgeFadeTopBrush = colors.edgeFadeTopBrush,
        edgeFadeBottomBrush = colors.edgeFadeBottomBrush,
        isDarkTheme = isDarkTheme,
        playbackIsPlaying = playing,
        coverVisualPlaying = playing,
        showCoverContent = visual.displayedMainCoverBitmap != null && !landscape && coverDisplayMode == LyricPreviewActivity.COVER_DISPLAY_DEFAULT,
        sharedCoverId = "lyric_preview_cover_${sourceAudioPath.ifBlank { audioPath }}",
        shouldTrackLandscapeLeftCover = false,
        shouldTrackPortraitMainCover = false,
        shouldTrackPortraitHeaderCover = !landscape,
        onPrimaryCoverBoundsChanged = null,
    )
    // The delta is negated when the list is scrolled, so the content follows the finger. The image
    // cover turns transparent only after the video for the current mvPath reports its first frame,
    // so when the path changes the image stays until the new video draws.
    val chromePortrait = LyricPreviewChromePortrait(
        enableBackHandler = true,
        isPortraitCoverMode = !landscape,
        hasPortraitVideoCover = mvPath != null,
        enablePortraitVideoCover = !landscape && mvPath != null,
        portraitVideoRenderPath = mvPath,
        showPortraitVideoPreferred = mvPath != null,
        portraitVideoCoverAlpha = 1f,
        onPortraitVideoFirstFrameRendered = { portraitVideoShownPath = it },
        coverDisplayMode = remember(settingsToken) {
            settingsPrefs.getInt(LyricPreviewActivity.KEY_COVER_DISPLAY_MODE, LyricPreviewActivity.DEFAULT_COVER_DISPLAY_MODE)
        },
        sharedCoverVisibilityAlpha = 1f,
        portraitMainImageCoverAlpha = if (mvPath != null && portraitVideoShownPath == mvPath) 0f else 1f,
        portraitControlsPanelHeightPx = portraitControlsPanelHeightPx,
        portraitMiniLyricHeightPx = portraitMiniLyricHeightPx,
        onPortraitMiniLyricHeightChanged = { portraitMiniLyricHeightPx = it },
        onPortraitControlsPanelHeightChanged = { portraitControlsPanelHeightPx = it },
        registerPortraitControlsInteraction = {
            if (portraitControlsAutoHide && controlsVisible.value) showLandscapeTemporaryControls(controlsVisible, landscapeTemporaryControlsJob, scope)
        },
        onHiddenControlsLyricDragStart = { hiddenControlsLyricDrag.value = DragInteraction.Start().also { lyricListInteractions.tryEmit(it) } },
        onHiddenControlsLyricDrag = { lyricListState.dispatchRawDelta(-it) },
        onHiddenControlsLyricDragEnd = { hiddenControlsLyricDrag.value?.let { lyricListInteractions.tryEmit(DragInteraction.Stop(it)) } },
    )
    // Editing (not in the timing editor's own preview): the timing editor opens on these lines at the shown position,
    // with the own player paused; the lines it hands back (TTML) replace the preview's.
    val timingEditor = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val content = result.data?.getStringExtra(LyricTimingActivity.EXTRA_LYRICS_CONTENT)
        // A cancelled editor, or one that returns no text, leaves the preview's lines untouched.
        // Otherwise the reload runs on the screen's scope.
        if (result.resultCode == Activity.RESULT_OK && !content.isNullOrBlank()) scope.launch { reloadPreviewAfterDelay(onApplyLyricsContent, content) }
    }
    fun openTimingEditor() {
        // Pauses through togglePlayPause so the local flag and the player callback stay in step.
        // When the shared playback is used, it keeps playing.
        if (ownsPlayback && playing) togglePlayPause()
        // With no parsed lines the editor opens with an empty string instead of an empty TTML
        // document.
        val lyrics = if (parsedLyricLines.isEmpty()) "" else buildTtmlLyrics(parsedLyricLines)
        // The shown position is passed both as the selection start and as the playback start, so
        // the editor opens where the preview was.
        timingEditor.launch(LyricTimingActivity.createIntent(
            context, sourceAudioPath.ifBlank { audioPath }, mediaStoreId, title, artist, false, lyrics, TIMING_LYRICS_FORMAT_TTML,
            launchSelectionPositionMs = positionMs, initialPlaybackPositionMs = positionMs,
        ))
    }
    // Composed only while showLyricMenu is true. Each item closes the menu before it opens its
    // target, so the menu never stays open behind a sheet or editor.
    val lyricMenuContent: @Composable (MenuAnchorPosition) -> Unit = { anchor ->
        CustomDropdownMenu(expanded = true, anchor = anchor, onDismissRequest = { showLyricMenu = false }, containerColor = colors.menuSurfaceColor) {
            val menuText = colors.menuContentColor
            renderDropdownItem(stringResource(R.string.lyric_settings_title), menuText, colors.menuSurfaceColor, {
                showLyricMenu = false
                showSettingsSheet = true
            })
            // The timing editor item appears only when editing is enabled for this preview.
            if (lyricEditingEnabled) {
                renderDropdownItem(stringResource(R.string.song_info_edit_timing_lyrics), menuText, colors.menuSurfaceColor, {
                    showLyricMenu = false
                    openTimingEditor()
                })
            }
            // The music video settings item appears only for songs with a video path.
            if (mvPath != null) {
                renderDropdownItem(stringResource(R.string.preview_mv_settings), menuText, colors.menuSurfaceColor, {
                    showLyricMenu = false
                    showMvSettings = true
                })
            }
        }
    }
    // The next title comes from the queue entry after the current index. The last track, or no
    // controller, gives an empty string through getOrNull and orEmpty. While the menu is closed,
    // empty menu content is passed instead of the lambda.
    val chromeActions = LyricPreviewChromeActions(
        companionAvailable = mdxAvailable,
        companionSelected = companionModeEnabled,
        companionBusy = mdxBusy,
        onCompanionToggle = onMdxToggle,
        coverFlowLyricContent = null,
        portraitTopTitleText = stringResource(R.string.lyric_preview_now_playing),
        portraitNextTrackTitle = playbackController?.run { queue.getOrNull(currentIndex + 1)?.title }.orEmpty(),
        onPortraitTitleToggle = {},
        onCoverFlowPlayPause = { togglePlayPause() },
        onLandscapeTemporaryControlsTrigger = { showLandscapeTemporaryControls(controlsVisible, landscapeTemporaryControlsJob, scope) },
        onClearLyricDisplaySelectionState = { shareSelection = null },
        onHandleBackRequest = onBack,
        enableSongInfoSheet = true,
        onShowSongInfoSheet = { songInfo.visible = true },
        onOpenLyricMenu = { showLyricMenu = true },
        lyricSettingsMenuContent = if (showLyricMenu) lyricMenuContent else ComposableSingletonsLyricPreviewActivity.emptyMenuContent,
        playbackControlsPanel = { _, modifier, visible, portraitLayout ->
            // Hidden, the panel slides out and fades; in portrait its place then shows it on a tap and drags the lyrics.
            val wakeArea = portraitLayout && !visible
            val lyricDrag = displayLines.isNotEmpty()
            val onWakeTap = rememberUpdatedState<() -> Unit> { controlsVisible.value = true; chromePortrait.registerPortraitControlsInteraction() }
            val onLyricDragStart = rememberUpdatedState(chromePortrait.onHiddenControlsLyricDragStart)
            val onLyricDrag = rememberUpdatedState(chromePortrait.onHiddenControlsLyricDrag)
            val onLyricDragEnd = rememberUpdatedState(chromePortrait.onHiddenControlsLyricDragEnd)
            Box(
                modifier.onSizeChanged { chromePortrait.onPortraitControlsPanelHeightChanged(it.height) }.pointerInput(wakeArea, lyricDrag) {
                    // Keyed on wakeArea and lyricDrag, so the handler restarts when the controls
                    // hide or show or when the list gains or loses lines. The updated-state
                    // callbacks let this long-lived loop call the current lambdas instead of the
                    // ones captured when it started.
                    if (wakeArea) while (true) hiddenPlaybackControlsWakeArea(lyricDrag, onLyricDragEnd, onWakeTap, onLyricDragStart, onLyricDrag)
                },
            ) {
                // The graphics layer handler gets the measured panel height as a state object,
                // filled by the onSizeChanged on the enclosing Box.
                Column(Modifier.graphicsLayer(PreviewActionHandler(chromeLayout, LocalDensity.current, portraitControlsPanelHeight, 1))) {
                    Row(
                        horizontalArrangement = Arrangement.SpaceBetween,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                    ) {
                        // The left clock prefers a preview position set by the lyric list;
                        // otherwise it shows the polled position.
                        Text(formatPreviewClock(previewPositionMs ?: positionMs), color = content.copy(alpha = 0.6f), fontSize = 12.sp)
                        Text(formatPreviewClock(durationMs), color = content.copy(alpha = 0.6f), fontSize = 12.sp)
                    }
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth().padding(bottom = if (portraitLayout) 24.dp else 8.dp),
                    ) {
                        // A skip button appears only when its callback exists, and skipEnabled
                        // turns it off. The spacers stay, so the play button keeps its place.
                        if (onSkipPrevious != null) {
                            IconButton(onClick = onSkipPrevious, enabled = skipEnabled) {
                                Icon(Icons.Filled.SkipPrevious, stringResource(R.string.ml_music_library_previous_track), tint = content)
                            }
                        }
                        Spacer(Modifier.width(16.dp))
                        // The icon and its description follow the local flag, which
                        // togglePlayPause flips before the player reports back.
                        IconButton(onClick = ::togglePlayPause) {
                            Icon(
                                if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                                stringResource(if (playing) R.string.ml_music_library_pause else R.string.ml_music_library_play),
                                tint = content,
                            )
                        }
                        Spacer(Modifier.width(16.dp))
                        if (onSkipNext != null) {
                            IconButton(onClick = onSkipNext, enabled = skipEnabled) {
                                Icon(Icons.Filled.SkipNext, stringResource(R.string.ml_music_library_next_track), tint = content)
                            }
                        }
                    }
                }
            }
        },
    )
    // Back (predictive) closes a share choice first, then the preview, whose page follows the gesture.
    var backProgress by remember { mutableFloatStateOf(0f) }
    // The page moves down with the gesture, up to 80 dp (progress 0.5 gives 40 dp). A committed
    // back first clears an active share selection; only a back with no selection leaves the
    // preview.
    PredictiveBackEffect(chromePortrait.enableBackHandler, shareSelection == null, { backProgress = it }) {
        if (shareSelection != null) chromeActions.onClearLyricDisplaySelectionState() else chromeActions.onHandleBackRequest()
    }
    // In landscape a swipe down on the page closes the preview.
    val landscapeDismissOffset = remember { Animatable(0f) }
    // The swipe handler's pointerInput is keyed on Unit and never restarts, so it reaches onBack
    // through this holder to call the current one.
    val currentOnLandscapeDismiss = rememberUpdatedState(onBack)
    // Gets the current display line, or null while the index is -1, and the position provider, so
    // the caption follows the live position.
    if (landscapeMvPath != null) LandscapeMvMode(
        landscapeMvPath, mvDelayMs, displayLines.getOrNull(currentLineIndex), playing, positionProvider,
        onPlayPause = ::togglePlayPause,
        onOpenSettings = { showMvSettings = true },
    ) else Column(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer { translationY = landscapeDismissOffset.value + backProgress * 80.dp.toPx() }
            .then(pageBackgroundLayer)
            .then(coverLayer)
            .then(if (landscape) Modifier.pointerInput(Unit, LandscapeSwipeDismissHandler(scope, landscapeDismissOffset, currentOnLandscapeDismiss)) else Modifier)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        // The chrome is drawn in two regions: the header here, before the lyrics, and the playback
        // panel at the bottom of the column. The column's offset is applied before the background
        // and cover, so the whole page moves together, and the bar insets come after them, so the
        // background also fills behind the system bars.
        LyricPreviewChromeHost(controlsVisible.value, chromeLayout, chromeActions, chromeMedia, chromePortrait, CHROME_REGION_HEADER)
        // The creators line appears only when there are creators, joined with " / " and cut to one
        // line.
        if (creators.isNotEmpty()) {
            Text(
                stringResource(R.string.lyric_preview_creator_prefix, creators.joinToString(" / ")),
                color = colors.creatorLyricColor,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 24.dp),
            )
        }
        // The share bar appears only in selection mode. Share stays off for an empty set, and the
        // card items are built from displayLines by the chosen indices.
        shareSelection?.let { selection ->
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                IconButton(onClick = { shareSelection = null }) {
                    Icon(Icons.Filled.Close, stringResource(R.string.common_close), tint = content)
                }
                Text(
                    if (selection.isEmpty()) stringResource(R.string.lyric_preview_share_select_prompt)
                    else stringResource(R.string.lyric_preview_share_selected_count, selection.size),
                    color = content,
                    modifier = Modifier.weight(1f),
                )
                IconButton(enabled = selection.isNotEmpty(), onClick = {
                    shareItems = buildLyricShareLineItems(displayLines, selection)
                }) {
                    Icon(Icons.Filled.Share, stringResource(R.string.lyric_preview_share_action_share), tint = content)
                }
            }
        }
        // Takes all height left between the header and the playback panel. In landscape, taps here
        // go to the chrome tap handler.
        Box(modifier = Modifier.weight(1f).fillMaxWidth().then(if (landscape) Modifier.pointerInput(Unit, LyricPreviewChromeTapHandler(chromeActions)) else Modifier)) {
            // The order of the cases matters: the loading text shows only while no lines exist
            // yet, "no lyrics" only after loading ends, and the list only when display lines
            // exist. A tap-to-seek sets positionMs as well as seeking, and line selection starts
            // from an empty set when no selection exists.
            when {
                lyricLines.isEmpty() && isLyricsLoading -> Text(
                    stringResource(R.string.common_loading),
                    color = content.copy(alpha = 0.6f),
                    modifier = Modifier.align(Alignment.Center),
                )
                lyricLines.isEmpty() -> Text(
                    stringResource(R.string.ml_music_library_no_lyrics),
                    color = content.copy(alpha = 0.6f),
                    modifier = Modifier.align(Alignment.Center),
                )
                displayLines.isEmpty() -> Unit
                else -> CompositionLocalProvider(LocalPreviewLyricFontColor provides coverLyricColor) { LyricPreviewLyricList(
                    lines = displayLines,
                    positionMs = positionMs,
                    durationMs = durationMs,
                    isPlaying = playing,
                    settingsToken = settingsToken,
                    lyricFontFamily = lyricFontFamily,
                    lyricTypeface = lyricTypeface,
                    isDarkTheme = isDarkTheme,
                    backgroundColor = pageBackground,
                    accentColor = accent,
                    selectedLines = shareSelection,
                    onSeek = { target ->
                        onSeek(target)
                        positionMs = target
                    },
                    onLineSelect = { index -> shareSelection = toggleShareSelection(shareSelection.orEmpty(), index) { showShareLimit = true } },
                    onPreviewPositionChange = { previewPositionMs = it },
                    modifier = Modifier.fillMaxSize(),
                    optionSwitches = optionSwitches,
                    useSidePanelLayout = landscape,
                    landscapePlaybackViewMode = landscapePlaybackViewMode,
                    lazyListState = lyricListState,
                    hiddenControlsInteractions = lyricListInteractions,
                    registerPortraitControlsInteraction = chromePortrait.registerPortraitControlsInteraction,
                ) }
            }
            // These 24 dp strips come after the list in the Box, so they lie above it and take
            // taps at the edges first: the left one steps the view mode back and the right one
            // steps it forward.
            if (landscape) {
                Box(Modifier.align(Alignment.CenterStart).fillMaxHeight().width(24.dp).pointerInput(Unit) { detectStepBackTap(stepLandscapePlaybackViewMode) })
                Box(Modifier.align(Alignment.CenterEnd).fillMaxHeight().width(24.dp).pointerInput(Unit) { detectStepForwardTap(stepLandscapePlaybackViewMode) })
            }
        }
        // The playback region follows the lyric box, so the controls take the bottom of the
        // column.
        LyricPreviewChromeHost(controlsVisible.value, chromeLayout, chromeActions, chromeMedia, chromePortrait, CHROME_REGION_PLAYBACK)
    }
    // Shown when a selection tried to go past the line limit; dismissing it only hides the dialog
    // and keeps the selection.
    if (showShareLimit) {
        AlertDialog(
            onDismissRequest = { showShareLimit = false },
            title = { Text(stringResource(R.string.lyric_preview_share_limit_title)) },
            text = { Text(stringResource(R.string.lyric_preview_share_limit_message)) },
            confirmButton = { TextButton(onClick = { showShareLimit = false }) { Text(stringResource(R.string.common_close), color = colors.dialogAccentColor) } },
            containerColor = colors.dialogContainerColor, titleContentColor = colors.dialogContentColor, textContentColor = colors.dialogContentColor,
        )
    }
    // The metadata and the position are captured when the button is pressed, so the card uses the
    // frame and album of that moment even if playback moves on. The image is built on the Default
    // dispatcher, and afterwards both the items and the selection are cleared, which ends
    // selection mode. The file name comes from the current time.
    shareItems?.let { items ->
        LyricShareDialog(items, onDismiss = { shareItems = null }) { save ->
            val shownMetadata = metadata
            val frameTimeMs = positionMs
            scope.launch {
                val info = withContext(Dispatchers.Default) {
                    val videoFrame = captureShareVideoFrame(getMvPathForAudio(sourceAudioPath.ifBlank { audioPath }), frameTimeMs)
                    buildLyricShareImageInfo(
                        context, title, artist, shownMetadata?.album.orEmpty(), items, isDarkTheme, pageBackground, accent,
                        originalCover(context, sourceAudioPath.ifBlank { audioPath }, mediaStoreId), videoFrame, pageBackgroundMode, "lyric_${System.currentTimeMillis()}", lyricTypeface,
                    )
                }
                if (save) saveLyricCardImageToDevice(context, info) else shareLyricCardImage(context, info)
                shareItems = null
                shareSelection = null
            }
        }
    }
    // The sheet closes by clearing the holder's visible flag, the same flag the header's info
    // action sets.
    if (songInfo.visible) {
        PreviewSongInfoSheet(songInfo, metadata) { songInfo.visible = false }
    }
    // The dialog appears only while a video path exists, so it closes by itself if the path goes
    // away.
    mvPath?.takeIf { showMvSettings }?.let { path ->
        LyricPreviewMvSettingsDialog(path) { showMvSettings = false }
    }
    // Any settings change increments the token. A source-priority change also asks the caller to
    // reload the audio data, so the lyrics are loaded again in the new source order.
    if (showSettingsSheet) {
        LyricSettingsBottomSheet(
            onDismiss = { showSettingsSheet = false },
            onSettingsChanged = { settingsToken++ },
            onSourcePriorityChanged = { settingsToken++; onRefreshAudioData() },
            optionSwitches = optionSwitches,
            coverColor = coverThemeColor ?: content,
            isDarkTheme = isDarkTheme,
        )
    }
}

/**
 * Negative times show as 0:00. Minutes have no upper bound: 3,725,000 ms is 3725 s and shows as
 * "62:05".
 */
private fun formatPreviewClock(ms: Long): String {
    val seconds = ms.coerceAtLeast(0L) / 1000
    return "%d:%02d".format(seconds / 60, seconds % 60)
}

/** Adds or removes [index]; adding past [LYRIC_SHARE_MAX_LINES] lines calls [onLimit] and keeps the selection. */
internal fun toggleShareSelection(selection: Set<Int>, index: Int, onLimit: () -> Unit): Set<Int> = when {
    // Removing a line is always allowed, even at the limit. When the set is full, adding calls
    // onLimit and returns the same set unchanged, so the chosen lines stay.
    index in selection -> selection - index
    selection.size >= LYRIC_SHARE_MAX_LINES -> selection.also { onLimit() }
    else -> selection + index
}

/**
 * Opens the full-screen lyric preview for the song [playbackController] is playing, on the shared
 * playback, sliding up from the mini player; the lyrics are loaded from the file by the preview.
 */
fun openSharedLyricPreview(context: android.content.Context, playbackController: MusicPlaybackController) {
    // Does nothing when the controller has no current path or the path is blank. The lyric list
    // starts empty because the preview loads the lyrics from the file, and a blank title is
    // replaced by one derived from the path.
    val path = playbackController.currentAudioPath?.takeIf { it.isNotBlank() } ?: return
    LyricPreviewActivity.start(
        context = context,
        audioPath = path,
        lyricLines = emptyList(),
        title = playbackController.currentTitle.ifBlank { titleFromPath(path) },
        artist = playbackController.currentArtist,
        initialPosition = playbackController.positionMs,
        sourceAudioPath = path,
        mediaStoreId = playbackController.currentMediaStoreId,
        useSharedPlayback = true,
        useBottomSlideTransition = true,
    )
}
