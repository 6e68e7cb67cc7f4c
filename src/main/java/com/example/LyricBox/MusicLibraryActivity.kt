/*
 * Starts the app either as the music library or as the open-with entry for one audio file.
 * onCreate loads a startup preference snapshot in a coroutine and only then sets content:
 * ExternalAudioScreen when the intent carries a file path, MusicLibraryScreen otherwise.
 * MusicLibraryScreen creates all of the library's state once as remembered Compose states and
 * hands those same objects to the helpers that rebuild the shown list, scan, reload favourites and
 * tags, and drive the mini player. Its effects first fill the list from the cache and then scan;
 * afterwards they follow resumes, the inline preview closing, metadata events, folder observers
 * and three preference listeners. SongGrid chunks the shown list into rows by column count, and
 * the dialogs at the end open from flags that the grid and sheets set.
 */
package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.FileObserver
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.MyLocation
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.example.LyricBox.audio.LanSeparationSettings
import com.example.LyricBox.ui.theme.歌词转换Theme
import com.example.LyricBox.utils.AudioMetadataReader
import com.example.LyricBox.utils.UpdateInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The launcher. Reads the startup preferences, sends a first run to the library settings, and
 * otherwise shows the music library, or, when opened with an audio file ("open with" edit
 * lyrics / edit metadata), hands that file to the editor.
 */
class MusicLibraryActivity : ComponentActivity() {
    /**
     * Filled in by loadStartupPrefs inside onCreate's coroutine; if it is still null afterwards,
     * onCreate stops there and the activity shows no content.
     */
    internal var startupPrefsSnapshot: MusicLibraryStartupPrefsSnapshot? = null
    /**
     * lateinit: created in onCreate right after super, before the coroutine starts, so onDestroy's
     * release can rely on it. connect is called only for library launches, never when an external
     * file is opened.
     */
    internal lateinit var playbackController: MusicPlaybackController

    /**
     * Every resource and configuration lookup of this activity goes through the context returned
     * by AppLanguage.wrapContext, since it replaces the base before anything else runs.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is already in place when the window and content
        // are created.
        setTheme(R.style.Theme_歌词转换)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        playbackController = MusicPlaybackController(this)
        // Read once from the launching intent. A non-null path turns this launch into the
        // open-with flow, which shows ExternalAudioScreen and skips the playback connection.
        val externalPath = resolveExternalAudioPath(this, intent)
        // Only the metadata alias component edits metadata. Any other launch component, the plain
        // launcher included, gets the lyrics action, which is used only when externalPath is set.
        val externalAction = if (intent.component?.className == EDIT_METADATA_ALIAS) {
            SONG_CLICK_ACTION_EDIT_METADATA
        } else {
            SONG_CLICK_ACTION_EDIT_LYRICS
        }
        // Content is set inside the coroutine, after the prefs are loaded, so the first
        // composition already has the snapshot (dark mode, library style, click action); until
        // then the window shows only the theme set above.
        lifecycleScope.launch {
            loadStartupPrefs(externalPath, this@MusicLibraryActivity)
            val snapshot = startupPrefsSnapshot ?: return@launch
            // If the activity began finishing while the prefs loaded, neither the playback
            // connection nor the content is set up.
            if (isFinishing) return@launch
            if (externalPath == null) playbackController.connect()
            setContent {
                // Kept in a state so the app settings listener in MusicLibraryScreen can switch
                // dark mode without a restart; null falls back to the system setting.
                val configuredDarkMode = remember { mutableStateOf(snapshot.configuredDarkMode) }
                歌词转换Theme(darkTheme = configuredDarkMode.value ?: isSystemInDarkTheme()) {
                    if (externalPath != null) {
                        // Once the file's tags are read, the matching editor is started and this
                        // activity finishes, so it does not stay underneath the editor.
                        ExternalAudioScreen(
                            externalPath = externalPath,
                            action = externalAction,
                            onExternalAudioSelected = { audio, action, _ ->
                                startActivity(
                                    if (action == SONG_CLICK_ACTION_EDIT_METADATA) {
                                        buildSongMetadataEditIntent(this@MusicLibraryActivity, audio)
                                    } else {
                                        buildLyricTimingIntent(this@MusicLibraryActivity, audio)
                                    }
                                )
                                finish()
                            }
                        )
                    } else {
                        // Composed next to the library rather than before it, so loading the
                        // notice never holds back the library screen.
                        StartupUpdateNotice()
                        MusicLibraryScreen(
                            snapshot = snapshot,
                            playbackController = playbackController,
                            launchAction = intent.action,
                            configuredDarkMode = configuredDarkMode,
                            onEditMetadata = { audio ->
                                startActivity(buildSongMetadataEditIntent(this@MusicLibraryActivity, audio))
                            },
                            onOpenLibrarySettings = {
                                startActivity(Intent(this@MusicLibraryActivity, MusicLibrarySettingsActivity::class.java))
                            }
                        )
                    }
                }
            }
        }
    }

    /** After start: the update server's notice (unless snoozed today), then the update prompt. */
    @Composable
    private fun StartupUpdateNotice() {
        // The update info lives here so the prompt reads the one value loadStartupUpdateNotice
        // loaded, whether the prompt starts straight after loading or only after the notice
        // closes.
        val startupUpdateInfo = remember { mutableStateOf<UpdateInfo?>(null) }
        val startupNoticeText = remember { mutableStateOf("") }
        val showStartupNoticeDialog = remember { mutableStateOf(false) }
        // Keyed on Unit, so the load runs once while this block stays composed. When a notice is
        // to be shown, the update prompt waits for it to close; otherwise the prompt starts right
        // after loading.
        LaunchedEffect(Unit) {
            val context = this@MusicLibraryActivity
            loadStartupUpdateNotice(context, startupUpdateInfo, startupNoticeText, showStartupNoticeDialog)
            if (!showStartupNoticeDialog.value) launchStartupUpdatePrompt(context, startupUpdateInfo)
        }
        if (showStartupNoticeDialog.value) {
            // Both buttons end in close, so whichever the user takes, the dialog hides and the
            // update prompt follows; snoozing writes its mark first and then closes.
            fun close() {
                showStartupNoticeDialog.value = false
                launchStartupUpdatePrompt(this, startupUpdateInfo)
            }
            StartupNoticeDialog(
                text = startupNoticeText.value,
                onClose = ::close,
                onSnoozeToday = {
                    snoozeNoticeToday(this)
                    close()
                }
            )
        }
    }

    override fun onDestroy() {
        // The controller created in onCreate is released here, before the superclass teardown.
        playbackController.release()
        super.onDestroy()
    }

    companion object {
        /** The manifest alias of "open with → edit metadata" (the other alias edits lyrics). */
        const val EDIT_METADATA_ALIAS = "com.example.LyricBox.EditMetadataAlias"

        /** Drops a cover (an audio or cover cache path) from the grid's image caches. */
        fun removeCoverFromCache(path: String) {
            // The repository entry is dropped for this one path, but the grid loader's memory
            // cache is cleared as a whole, not per path.
            CoverRepository.invalidate(path)
            LibraryCoverImageLoader.clearMemoryCache()
        }
    }
}

/** The file path of an audio file opened with the app (VIEW data or SEND stream); null otherwise. */
internal fun resolveExternalAudioPath(context: Context, intent: Intent?): String? {
    // VIEW carries the audio in its data uri and SEND in the EXTRA_STREAM extra. Any other action,
    // a null intent or a missing uri returns null before anything is queried.
    val uri: Uri = when (intent?.action) {
        Intent.ACTION_VIEW -> intent.data
        // API 33 added the typed getParcelableExtra; older versions fall back to the untyped call,
        // which is deprecated on newer ones.
        Intent.ACTION_SEND -> if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(Intent.EXTRA_STREAM)
        }
        else -> null
    } ?: return null
    // A file uri already holds the path, so no resolver query is needed.
    if (uri.scheme == "file") return uri.path
    // Any other uri, such as a content uri, is asked for its DATA column. An exception, a null or
    // empty cursor and a blank value all end as null, so callers get either a path string or null.
    return runCatching {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }.getOrNull()?.takeIf { it.isNotBlank() }
}

/** Initial library style (1 = compact) of the screen. */
internal fun initialLibraryStyleState(snapshot: MusicLibraryStartupPrefsSnapshot): Any = mutableIntStateOf(snapshot.musicLibraryStyle)

/** Initial song click action of the screen. */
internal fun initialSongClickActionState(snapshot: MusicLibraryStartupPrefsSnapshot): Any = mutableStateOf(snapshot.songClickAction)

/** Loads the opened file's tags, shows it while loading, and hands it on. */
@Composable
fun ExternalAudioScreen(
    externalPath: String,
    action: String,
    onExternalAudioSelected: (AudioFile, String, String) -> Unit
) {
    val context = LocalContext.current
    val audioFile = remember { mutableStateOf<AudioFile?>(null) }
    // Keyed on the path, so the work runs once per opened file. Tags are read on the IO
    // dispatcher, then the result is shown and handed on right away, with no user step in between.
    LaunchedEffect(externalPath) {
        val audio = withContext(Dispatchers.IO) {
            val file = File(externalPath)
            // A failed tag read leaves meta null. The file is still handed on, with empty text
            // fields and a zero duration, while size and modification time come from the file
            // itself.
            val meta = runCatching { AudioMetadataReader.readMetadata(context, externalPath) }.getOrNull()
            AudioFile(
                path = externalPath,
                title = meta?.title.orEmpty(),
                artist = meta?.artist.orEmpty(),
                album = meta?.album.orEmpty(),
                albumArtist = meta?.albumArtist.orEmpty(),
                rating = meta?.rating.orEmpty(),
                duration = meta?.duration ?: 0L,
                fileSize = file.length(),
                lastModified = file.lastModified(),
                year = meta?.year.orEmpty(),
                genre = meta?.genre.orEmpty()
            )
        }
        // Stored before the callback so the screen shows the title even while the callback is
        // starting the editor.
        audioFile.value = audio
        onExternalAudioSelected(audio, action, externalPath)
    }
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.safeDrawingPadding().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The heading names the action that will run, using the same metadata-or-lyrics test
            // as onCreate.
            Text(
                text = stringResource(
                    if (action == SONG_CLICK_ACTION_EDIT_METADATA) R.string.app_name_edit_metadata
                    else R.string.app_name_edit_lyrics
                ),
                style = MaterialTheme.typography.headlineSmall
            )
            // Before the tags arrive, the file name without its extension is shown: for example
            // song for a path ending in song.flac.
            Text(audioFile.value?.getDisplayTitle() ?: File(externalPath).nameWithoutExtension)
            CircularProgressIndicator()
        }
    }
}

/**
 * The music library: the song grid from the cache at once, then a scan (its progress popup and
 * "scan complete" banner), rows with cover, title and artist, and the click actions.
 */
@Composable
internal fun MusicLibraryScreen(
    snapshot: MusicLibraryStartupPrefsSnapshot,
    playbackController: MusicPlaybackController,
    launchAction: String?,
    configuredDarkMode: MutableState<Boolean?>,
    onEditMetadata: (AudioFile) -> Unit,
    onOpenLibrarySettings: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Library preferences, read once and reused; the library listener below watches this same
    // object.
    val prefs = remember { musicLibraryPrefs(context) }
    // Two more preference files, read by name: app settings (dark mode, the LAN separation keys,
    // layout mode) and lyric preview settings. Each gets its own listener below.
    val appSettingsPrefs = remember { context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE) }
    val lyricPreviewPrefs = remember { context.getSharedPreferences("LyricPreviewSettings", Context.MODE_PRIVATE) }

    // Library and list.
    val allAudioFiles = remember { mutableStateListOf<AudioFile>() }
    // allAudioFiles holds every known song and displayAudioFiles what the grid shows. The second
    // is rebuilt by rebuildDisplayList from the first together with the search, sort, favourite
    // and index states.
    val displayAudioFiles = remember { mutableStateListOf<AudioFile>() }
    // Filled by updateFavorites and the other favourite reloads, and passed to every rebuild of
    // the shown list.
    val favoritePaths = remember { mutableStateSetOf<String>() }
    // Selection is kept by path, not by position, so a re-sort or a rebuilt list leaves it as it
    // was; deleting a song removes its path here too.
    val selectedPaths = remember { mutableStateSetOf<String>() }
    val lastSelectedIndices = remember { mutableStateListOf<Int>() }
    val isMultiSelectMode = remember { mutableStateOf(false) }
    // Written by SongGrid's locate effect: the path of the row to highlight, with the flag on for
    // 1.5 s.
    val locateHighlightActive = remember { mutableStateOf(false) }
    val locateHighlightPath = remember { mutableStateOf<String?>(null) }
    // The remembered value comes from the calculation with index 0 and is cast without a check.
    // That calculation must return a MutableIntState, because the library listener writes the
    // style through intValue.
    @Suppress("UNCHECKED_CAST")
    val musicLibraryStyle = remember(calculation = MusicLibraryStartupPrefsFunction0Dispatcher(snapshot, 0)) as MutableIntState

    // Search, sort and indexes (browse).
    val searchQuery = remember { mutableStateOf("") }
    // The artist and album results are shown by SongGrid as sections above the song rows.
    val isSearching = remember { mutableStateOf(false) }
    val searchArtistResults = remember { mutableStateOf<List<ArtistInfo>>(emptyList()) }
    val searchAlbumResults = remember { mutableStateOf<List<ArtistAlbumInfo>>(emptyList()) }
    // The sort is read from prefs once per screen; later changes reach sortType and sortOrder only
    // through the library listener.
    val savedSort = remember { readLibrarySort(prefs) }
    val sortType = remember { mutableStateOf(savedSort.first) }
    val sortOrder = remember { mutableStateOf(savedSort.second) }
    val searchFocusRequester = remember { FocusRequester() }
    // Request counters rather than flags: each increment is a new value that the grid's effects
    // are keyed on, so pressing locate twice locates twice. 0 means no request yet, and those
    // effects skip it.
    val locateRequest = remember { mutableIntStateOf(0) }
    val scrollToTopRequest = remember { mutableIntStateOf(0) }
    // Lyric and comment search indexes, keyed by string. The delete handler drops one path from
    // each, and the scans and batch actions receive them together with their jobs.
    val lyricSearchIndex = remember { mutableStateOf<Map<String, LyricSearchIndexEntry>>(emptyMap()) }
    val commentSearchIndex = remember { mutableStateOf<Map<String, CommentSearchIndexEntry>>(emptyMap()) }
    val lyricSearchIndexJob = remember { mutableStateOf<Job?>(null) }
    val commentSearchIndexJob = remember { mutableStateOf<Job?>(null) }
    // One job and version pair shared by every rebuild call in this screen (listener, scans,
    // favourites, metadata events, file observer, batch actions and rename), so all of them go
    // through the same rebuild bookkeeping.
    val displayUpdateJob = remember { mutableStateOf<Job?>(null) }
    val displayUpdateVersion = remember { mutableIntStateOf(0) }
    val completedSearchResultVersion = remember { mutableIntStateOf(0) }
    // Holds off the no-matched-songs text while a rebuild is running.
    val isUpdatingDisplayList = remember { mutableStateOf(false) }
    val hasCompletedInitialDisplayBuild = remember { mutableStateOf(false) }
    // A plain HashMap, not state: reads and writes to it never trigger recomposition, and it lives
    // as long as this screen.
    val albumTrackSortCache = remember { HashMap<String, Int>() }
    val trackSortWarmupJob = remember { mutableStateOf<Job?>(null) }
    val trackSortWarmupKey = remember { mutableStateOf<String?>(null) }
    // Delegated states read from prefs once. The library listener reloads both together when
    // either key changes and then rebuilds; each call below passes the values current at that
    // moment.
    var artistSplitWhitelist by remember { mutableStateOf(readStringListPreference(prefs, KEY_ARTIST_SPLIT_WHITELIST)) }
    var featuringKeywords by remember { mutableStateOf(readStringListPreference(prefs, KEY_FEATURING_KEYWORDS)) }

    // Scan.
    val isScanning = remember { mutableStateOf(false) }
    // The popup flag is switched by startScanPopupDelay and the scan, separately from isScanning,
    // which gates the refresh buttons and the rescan listener.
    val showScanProgressPopup = remember { mutableStateOf(false) }
    val showScanComplete = remember { mutableStateOf(false) }
    // The pair's two numbers fill the popup text in order; null shows both as 0.
    val scanProgress = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val scanSummary = remember { mutableStateOf<ScanSummary?>(null) }
    val scanPopupDelayJob = remember { mutableStateOf<Job?>(null) }
    val isFromCache = remember { mutableStateOf(false) }
    // Stays false while an empty cache waits for its first scan, which keeps the empty-library
    // view from showing before any songs could have been found.
    val hasCompletedInitialLibraryLoad = remember { mutableStateOf(false) }
    val hasCompletedManualScan = remember { mutableStateOf(false) }
    // Tag changes waiting for the next batch: one entry per key, in first-arrival order. A
    // repeated key replaces the kind but keeps its place.
    val pendingMetadataUpdates = remember { LinkedHashMap<String, AudioMetadataUpdateKind>() }
    val metadataUpdateBatchJob = remember { mutableStateOf<Job?>(null) }

    // Click actions.
    @Suppress("UNCHECKED_CAST")
    val songClickAction = remember(calculation = MusicLibraryStartupPrefsFunction0Dispatcher(snapshot, 1)) as MutableState<String>
    // The pending song is the one run by the dialog's confirm; dismissing clears it without
    // running anything.
    val hasConfirmedSongClickAction = remember { mutableStateOf(snapshot.hasConfirmedSongClickAction) }
    val pendingSongClickAudio = remember { mutableStateOf<AudioFile?>(null) }
    // Edits in the dialog go to the temp states and only reach songClickAction and
    // autoDetectEmbeddedLyricsType on confirm.
    val tempSongClickAction = remember { mutableStateOf("") }
    val autoDetectEmbeddedLyricsType = remember { mutableStateOf(snapshot.autoDetectEmbeddedLyricsType) }
    val tempAutoDetectEmbeddedLyricsType = remember { mutableStateOf(snapshot.autoDetectEmbeddedLyricsType) }
    val showSongClickActionDialog = remember { mutableStateOf(false) }
    val selectedAudio = remember { mutableStateOf<AudioFile?>(null) }
    val showAudioOptionsDialog = remember { mutableStateOf(false) }
    val selectedSongInfoAudio = remember { mutableStateOf<AudioFile?>(null) }
    val showSongInfoSheet = remember { mutableStateOf(false) }
    val internalPlaylistRefreshSignal = remember { mutableIntStateOf(0) }
    val showMultiSelectPlaylistPickerSheet = remember { mutableStateOf(false) }
    val multiSelectPlaylistAudios = remember { mutableStateOf<List<AudioFile>>(emptyList()) }

    // Mini player (playback).
    val miniPlayerManuallyHidden = remember { mutableStateOf(snapshot.miniPlayerManuallyHidden) }
    val miniPlayerExpandProgress = remember { mutableStateOf(0f) }
    val miniPlayerDragTravelDistancePx = remember { mutableStateOf(0f) }
    val showInlineLyricPreview = remember { mutableStateOf(false) }
    val inlineLyricDisplaySelected = remember { mutableStateOf(snapshot.inlineLyricDisplaySelected) }
    val lyricPageBackgroundModeForMiniPlayer = remember { mutableIntStateOf(snapshot.lyricPageBackgroundModeForMiniPlayer) }

    // Quick access, the internal pages and the inline lyric preview (browse).
    val quickAccessItems = remember { mutableStateOf(readMusicLibraryQuickAccessPreference(prefs)) }
    // NONE shows just the list; any other page is drawn over it by the internal page host, with
    // the names and keys below telling it what to show.
    val internalPage = remember { mutableStateOf(MusicLibraryInternalPage.NONE) }
    val internalArtistName = remember { mutableStateOf("") }
    val internalPlaylistId = remember { mutableStateOf<String?>(null) }
    val internalFolderPath = remember { mutableStateOf("") }
    val internalGenreKey = remember { mutableStateOf("") }
    val internalYearKey = remember { mutableStateOf("") }
    val internalAlbumName = remember { mutableStateOf("") }
    // The page to return to from an album, recorded by openAlbum.
    val internalAlbumReturnPage = remember { mutableStateOf(MusicLibraryInternalPage.NONE) }
    val internalPlaylistReturnTarget = remember { mutableStateOf<PlaylistDetailReturnTarget?>(null) }
    val musicRecapState = remember { mutableStateOf(MusicRecapCachedState()) }
    val inlineMdxMixMenuVisible = remember { mutableStateOf(false) }
    // The LAN separation server the mini player's karaoke button uses; a change of the address or
    // pairing code (developer page) reloads it and checks the server again.
    val inlineMdxModelSelection = remember { mutableStateOf(LanSeparationSettings.load(context)) }
    val lanSettingsChanged = remember { AppSettingsPrefsListenerAction(context, inlineMdxModelSelection) }
    // The reset token and settle job are the same objects the drag functions and the quick access
    // opener write.
    val inlineLyricDisplayResetToken = remember { mutableStateOf(0) }
    val miniPlayerSettleJob = remember { mutableStateOf<Job?>(null) }
    val inlinePreviewDismissingOffscreen = remember { mutableStateOf(false) }
    val inlinePreviewOpeningVisualState = remember { mutableStateOf<PreviewVisualPreloadState?>(null) }
    val inlinePreviewOpeningPreprocessedLyricLines = remember { mutableStateOf<List<NewPreviewLyricLine>?>(null) }
    val inlinePreviewUseOffscreenDismissTravel = remember { mutableStateOf(false) }
    val showSleepTimerSheet = remember { mutableStateOf(false) }
    // Page menu state: the title drag below drives it, and its overlay is drawn near the end of
    // the Box.
    val pageMenu = remember { MusicLibraryPageMenuState(prefs, scope) }
    // Keyed on the picked index: the page is opened, then the index is set back to 0. That reset
    // runs the effect once more with 0, as the first composition does.
    LaunchedEffect(pageMenu.selectedIndex.value) {
        openMusicLibraryTopPage(context, pageMenu.selectedIndex.value)
        pageMenu.selectedIndex.value = 0
    }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Built once with the state objects themselves, so it acts on current values without being
    // recreated.
    val openQuickAccess = remember {
        QuickAccessPageOpener(
            selectedPaths, lastSelectedIndices, isMultiSelectMode, inlineMdxMixMenuVisible, inlineLyricDisplaySelected,
            lyricPreviewPrefs, inlineLyricDisplayResetToken, scope, miniPlayerSettleJob, miniPlayerExpandProgress,
            inlinePreviewDismissingOffscreen, showInlineLyricPreview, inlinePreviewOpeningVisualState,
            inlinePreviewOpeningPreprocessedLyricLines, inlinePreviewUseOffscreenDismissTravel,
            miniPlayerDragTravelDistancePx, internalArtistName, internalPlaylistId, internalFolderPath, internalGenreKey,
            internalYearKey, internalAlbumName, internalAlbumReturnPage, internalPage, internalPlaylistReturnTarget
        )
    }

    // Every rebuild of the shown list goes through this call. As a local function it reads the
    // delegated whitelist and keywords at call time, so a rebuild after the listener updates them
    // uses the new lists.
    fun rebuildDisplayList() = updateDisplayFiles(
        displayAudioFiles, scope, displayUpdateVersion, displayUpdateJob, searchQuery, isUpdatingDisplayList,
        isSearching, searchArtistResults, searchAlbumResults, allAudioFiles, favoritePaths, sortType, sortOrder,
        lyricSearchIndex, commentSearchIndex, artistSplitWhitelist, featuringKeywords, hasCompletedInitialDisplayBuild,
        completedSearchResultVersion, albumTrackSortCache, trackSortWarmupJob, trackSortWarmupKey, context
    )

    // An album or an artist opens its page over the list; Back from an album returns where it was opened.
    fun openAlbum(name: String) {
        // The current page is saved before switching, so leaving the album returns there, for
        // instance to the artist page it was opened from.
        internalAlbumReturnPage.value = internalPage.value
        internalAlbumName.value = name
        internalPage.value = MusicLibraryInternalPage.ALBUM_DETAIL
    }
    fun openArtist(name: String) {
        // An artist page records no return page; the album's return page is left as it was.
        internalArtistName.value = name
        internalPage.value = MusicLibraryInternalPage.ARTIST_DETAIL
    }

    fun startManualScan(forceFullScan: Boolean) {
        // Both flags are set before the coroutine starts, so the refresh buttons disable at once
        // and the listener's isScanning check blocks a second scan started in the meantime.
        isScanning.value = true
        showScanComplete.value = false
        startScanPopupDelay(scope, scanPopupDelayJob, showScanProgressPopup, isScanning)
        scope.launch {
            runScanAudioFiles(
                context, prefs, allAudioFiles, forceFullScan, scanProgress, scope, isScanning, scanPopupDelayJob,
                showScanProgressPopup, scanSummary, hasCompletedManualScan, showScanComplete, displayAudioFiles,
                displayUpdateVersion, displayUpdateJob, searchQuery, isUpdatingDisplayList, isSearching,
                searchArtistResults, searchAlbumResults, favoritePaths, sortType, sortOrder, lyricSearchIndex,
                commentSearchIndex, artistSplitWhitelist, featuringKeywords, hasCompletedInitialDisplayBuild,
                completedSearchResultVersion, albumTrackSortCache, trackSortWarmupJob, trackSortWarmupKey
            )
        }
    }

    // A suspend local function: each caller runs it inside a coroutine, whether from the start
    // effect, the lifecycle observer or the preview-closed collector.
    suspend fun updateFavorites() = musicLibraryScreenUpdateFavorites(
        context, favoritePaths, displayAudioFiles, scope, displayUpdateVersion, displayUpdateJob, searchQuery,
        isUpdatingDisplayList, isSearching, searchArtistResults, searchAlbumResults, allAudioFiles, sortType,
        sortOrder, lyricSearchIndex, commentSearchIndex, artistSplitWhitelist, featuringKeywords,
        hasCompletedInitialDisplayBuild, completedSearchResultVersion, albumTrackSortCache, trackSortWarmupJob,
        trackSortWarmupKey, internalPlaylistRefreshSignal
    )

    // Start: the grid from the cache, the favourites, then a scan (always without a cache). A
    // launcher shortcut (continue / random play) runs once the library is known.
    LaunchedEffect(Unit) {
        // Cached songs show at once and count as loaded; an empty cache leaves the list empty and
        // leaves the loaded flag to the scan branch.
        val cached = loadCachedAudioFiles(context)
        if (cached.isNotEmpty()) {
            allAudioFiles.addAll(cached)
            isFromCache.value = true
            hasCompletedInitialLibraryLoad.value = true
            rebuildDisplayList()
        }
        // The shortcut is tried with the cached list first and, if that did not handle it, once
        // more after the scan with the scanned list. With a cached library and auto scan off, it
        // is tried only once.
        val shortcutHandled = handlePlaybackShortcut(launchAction, playbackController, allAudioFiles.toList())
        updateFavorites()
        // A scan always runs for an empty cache, and otherwise only while auto scan is on, which
        // defaults to true; the scan receives whether the cache had songs.
        if (cached.isEmpty() || prefs.getBoolean(KEY_AUTO_SCAN_LIBRARY, true)) {
            runLibraryScan(
                cached.isNotEmpty(), prefs.getBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, true), context, prefs,
                allAudioFiles, isScanning, showScanComplete, scope, scanPopupDelayJob, showScanProgressPopup,
                scanProgress, hasCompletedInitialLibraryLoad, scanSummary, isFromCache, lyricSearchIndex,
                lyricSearchIndexJob, searchQuery, displayAudioFiles, displayUpdateVersion, displayUpdateJob,
                isUpdatingDisplayList, isSearching, searchArtistResults, searchAlbumResults, favoritePaths, sortType,
                sortOrder, commentSearchIndex, artistSplitWhitelist, featuringKeywords,
                hasCompletedInitialDisplayBuild, completedSearchResultVersion, albumTrackSortCache,
                trackSortWarmupJob, trackSortWarmupKey, commentSearchIndexJob
            )
            if (!shortcutHandled) handlePlaybackShortcut(launchAction, playbackController, allAudioFiles.toList())
        } else {
            hasCompletedInitialLibraryLoad.value = true
        }
    }

    // The lyric preview's heart writes the favourites store and tells no one: they are read again
    // when the library comes back to the front and when the inline preview closes.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // Adding an observer replays lifecycle events up to the current state. Without this flag,
        // that first ON_RESUME would reload favourites the start effect already loads; only a
        // resume after a pause reloads them.
        var paused = false
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) paused = true
            if (event == Lifecycle.Event.ON_RESUME && paused) scope.launch { updateFavorites() }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    LaunchedEffect(Unit) {
        // drop(1) skips the value current at start and the filter keeps only false. Favourites
        // therefore reload on each change from shown to hidden, and not on the first composition.
        snapshotFlow { showInlineLyricPreview.value }.drop(1).filter { !it }.collect { updateFavorites() }
    }

    // Tags written by the app's editors: batched refresh of those rows.
    LaunchedEffect(Unit) {
        // Collected for as long as the screen is composed. The collector batches events through
        // pendingMetadataUpdates and metadataUpdateBatchJob, and it also receives the song info
        // sheet's audio.
        AudioMetadataUpdates.events.collect(
            MetadataUpdateCollector(
                pendingMetadataUpdates, scope, metadataUpdateBatchJob, context, allAudioFiles, lyricSearchIndex,
                lyricSearchIndexJob, searchQuery, displayAudioFiles, displayUpdateVersion, displayUpdateJob,
                isUpdatingDisplayList, isSearching, searchArtistResults, searchAlbumResults, favoritePaths, sortType,
                sortOrder, commentSearchIndex, artistSplitWhitelist, featuringKeywords,
                hasCompletedInitialDisplayBuild, completedSearchResultVersion, albumTrackSortCache,
                trackSortWarmupJob, trackSortWarmupKey, commentSearchIndexJob, selectedSongInfoAudio
            )
        )
    }

    // Files changed by other apps: each folder of the library is watched.
    val watchedFolders by remember {
        // The parent folders of all songs, as a set. The effect below is keyed on that set,
        // compared by content, so a song added in a known folder leaves the observers running.
        derivedStateOf { allAudioFiles.mapNotNullTo(HashSet()) { File(it.path).parent } }
    }
    DisposableEffect(watchedFolders) {
        // One FileObserver per folder, for files finished writing and files moved in; name can be
        // null, and such events are dropped.
        val observers = watchedFolders.map { folder ->
            @Suppress("DEPRECATION")
            object : FileObserver(folder, CLOSE_WRITE or MOVED_TO) {
                override fun onEvent(event: Int, name: String?) {
                    val path = File(folder, name ?: return).path
                    scope.launch {
                        // Only songs already in the library are refreshed; a new file in a watched
                        // folder is left for the next scan. The check and refresh run in the
                        // screen's scope rather than on the observer's own thread.
                        if (allAudioFiles.none { it.path == path }) return@launch
                        FileObserverRefreshAction(
                            context, path, allAudioFiles, displayAudioFiles, scope, displayUpdateVersion,
                            displayUpdateJob, searchQuery, isUpdatingDisplayList, isSearching, searchArtistResults,
                            searchAlbumResults, favoritePaths, sortType, sortOrder, lyricSearchIndex,
                            commentSearchIndex, artistSplitWhitelist, featuringKeywords,
                            hasCompletedInitialDisplayBuild, completedSearchResultVersion, albumTrackSortCache,
                            trackSortWarmupJob, trackSortWarmupKey
                        ).invoke()
                    }
                }
            }.also { it.startWatching() }
        }
        // Runs when the folder set changes as well as when the screen leaves, so the old observers
        // stop before the new set starts watching.
        onDispose { observers.forEach { it.stopWatching() } }
    }

    // Settings changed elsewhere: scan settings rescan, the others update their state.
    DisposableEffect(Unit) {
        val libraryListener = SharedPreferences.OnSharedPreferenceChangeListener { changed, key ->
            when (key) {
                // Scan settings start a non-forced rescan; a change that arrives while a scan is
                // running starts nothing.
                KEY_AUDIO_FOLDERS, KEY_EXCLUDE_FOLDERS, KEY_USE_NATIVE_MEDIA_LIBRARY, KEY_EXCLUDE_SHORT_AUDIO ->
                    if (!isScanning.value) startManualScan(forceFullScan = false)
                // Defaults when a key is missing: style 0, click action play music, auto detect
                // true, confirmed false.
                KEY_MUSIC_LIBRARY_STYLE -> musicLibraryStyle.intValue = changed.getInt(key, 0)
                KEY_SONG_CLICK_ACTION ->
                    songClickAction.value = changed.getString(key, null) ?: SONG_CLICK_ACTION_PLAY_MUSIC
                KEY_AUTO_DETECT_EMBEDDED_LYRICS_TYPE ->
                    autoDetectEmbeddedLyricsType.value = changed.getBoolean(key, true)
                KEY_HAS_CONFIRMED_SONG_CLICK_ACTION -> hasConfirmedSongClickAction.value = changed.getBoolean(key, false)
                // Both lists are read again whichever key changed, then the shown list is rebuilt
                // with them.
                KEY_ARTIST_SPLIT_WHITELIST, KEY_FEATURING_KEYWORDS -> {
                    artistSplitWhitelist = readStringListPreference(changed, KEY_ARTIST_SPLIT_WHITELIST)
                    featuringKeywords = readStringListPreference(changed, KEY_FEATURING_KEYWORDS)
                    rebuildDisplayList()
                }
                // Rebuilds only when the type or order really changed, so writing the same sort
                // again causes no rebuild.
                KEY_LIBRARY_SORT_TYPE, KEY_LIBRARY_SORT_ORDER -> readLibrarySort(changed).let { (type, order) ->
                    if (type != sortType.value || order != sortOrder.value) {
                        sortType.value = type
                        sortOrder.value = order
                        rebuildDisplayList()
                    }
                }
                KEY_MUSIC_LIBRARY_QUICK_ACCESS -> quickAccessItems.value = readMusicLibraryQuickAccessPreference(changed)
            }
        }
        val appSettingsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_APP_DARK_MODE) configuredDarkMode.value = readConfiguredDarkMode(context)
            // A new LAN address or pairing code launches lanSettingsChanged in the screen's scope,
            // with that coroutine as its argument.
            if (key == LanSeparationSettings.KEY_BASE_URL || key == LanSeparationSettings.KEY_PAIRING_TOKEN) {
                scope.launch { lanSettingsChanged.invoke(this) }
            }
        }
        val lyricPreviewListener = SharedPreferences.OnSharedPreferenceChangeListener { changed, key ->
            when (key) {
                // When the key is missing, the inline display choice defaults to false and the
                // background mode to 3.
                KEY_PREVIEW_LYRIC_DISPLAY_SELECTED -> inlineLyricDisplaySelected.value = changed.getBoolean(key, false)
                KEY_PREVIEW_PAGE_BACKGROUND_MODE -> lyricPageBackgroundModeForMiniPlayer.intValue = changed.getInt(key, 3)
            }
        }
        // All three listeners are registered here and handed, together with their preference
        // files, to the disposable returned below.
        prefs.registerOnSharedPreferenceChangeListener(libraryListener)
        appSettingsPrefs.registerOnSharedPreferenceChangeListener(appSettingsListener)
        lyricPreviewPrefs.registerOnSharedPreferenceChangeListener(lyricPreviewListener)
        PreferenceListenersDisposable(
            prefs, libraryListener, appSettingsPrefs, appSettingsListener, lyricPreviewPrefs, lyricPreviewListener
        )
    }

    Surface(modifier = Modifier.fillMaxSize()) {
        Box(modifier = Modifier.fillMaxSize().safeDrawingPadding()) {
            Column(modifier = Modifier.fillMaxSize()) {
                // The top bar's callbacks only start scans, change flags or bump the request
                // counters; the title gets both the double tap and the page menu drag.
                MusicLibraryTopBar(
                    isScanning = isScanning.value,
                    onRefresh = { startManualScan(forceFullScan = false) },
                    onForceRefresh = { startManualScan(forceFullScan = true) },
                    onOpenLibrarySettings = onOpenLibrarySettings,
                    onMultiSelect = { isMultiSelectMode.value = true },
                    onLocateCurrentSong = { locateRequest.intValue++ },
                    onDoubleTapTitle = { scrollToTopRequest.intValue++ },
                    onSearch = { scope.launch { requestSearchFocus(searchFocusRequester, keyboardController) } },
                    // A drag down from the title opens the page menu and picks the page under the finger.
                    titleModifier = Modifier.pointerInput(pageMenu) {
                        // The entry height is converted from dp to pixels in this pointer scope,
                        // so pageMenu.drag gets the deltas and the entry size in the same unit.
                        val entryHeightPx = PAGE_MENU_ENTRY_HEIGHT.toPx()
                        detectVerticalDragGestures(
                            onDragStart = { pageMenu.start() },
                            onDragEnd = { pageMenu.settle(pick = true) },
                            onDragCancel = { pageMenu.settle(pick = false) }
                        ) { change, deltaY ->
                            change.consume()
                            pageMenu.drag(deltaY, entryHeightPx)
                        }
                    }
                )
                // The search bar gets rebuildDisplayList as a function reference to call for
                // rebuilds.
                MusicLibrarySearchBar(
                    searchQuery, isSearching, sortType, sortOrder, prefs, searchFocusRequester, ::rebuildDisplayList
                )
                if (isMultiSelectMode.value) {
                    MusicLibraryMultiSelectBar(displayAudioFiles, selectedPaths, lastSelectedIndices, isMultiSelectMode)
                }
                // Quick access shows only on the plain list: no search text and no multi-select.
                if (searchQuery.value.isBlank() && !isMultiSelectMode.value) {
                    MusicLibraryQuickAccessRow(quickAccessItems.value, openQuickAccess)
                }
                // No results needs a non-blank query and every result kind empty: songs, artists
                // and albums.
                val noSearchResults = searchQuery.value.isNotBlank() && displayAudioFiles.isEmpty() &&
                    searchArtistResults.value.isEmpty() && searchAlbumResults.value.isEmpty()
                // The message waits while a rebuild runs, so an outdated empty result does not
                // show it during typing.
                if (noSearchResults && !isUpdatingDisplayList.value) {
                    Text(
                        text = stringResource(R.string.ml_music_library_no_matched_songs),
                        modifier = Modifier.fillMaxWidth().padding(24.dp)
                    )
                } else if (hasCompletedInitialLibraryLoad.value && displayAudioFiles.isEmpty() && !isScanning.value &&
                    searchQuery.value.isBlank()
                ) {
                    // The empty-library view needs the initial load done, no songs, no scan and no
                    // query. While a first scan runs, the grid is shown instead, empty.
                    EmptyLibraryContent(prefs = prefs, onOpenLibrarySettings = onOpenLibrarySettings)
                } else {
                    // An album tapped in the search results becomes an album search with
                    // ALBUM_SEARCH_PREFIX, not the album page that openAlbum opens.
                    SongGrid(
                        displayAudioFiles = displayAudioFiles,
                        selectedPaths = selectedPaths,
                        miniPlayerManuallyHidden = miniPlayerManuallyHidden,
                        prefs = prefs,
                        miniPlayerExpandProgress = miniPlayerExpandProgress,
                        showInlineLyricPreview = showInlineLyricPreview,
                        playbackController = playbackController,
                        onEditMetadata = onEditMetadata,
                        searchQuery = searchQuery,
                        lyricSearchIndex = lyricSearchIndex,
                        commentSearchIndex = commentSearchIndex,
                        searchArtistResults = searchArtistResults,
                        searchAlbumResults = searchAlbumResults,
                        isMultiSelectMode = isMultiSelectMode,
                        locateHighlightActive = locateHighlightActive,
                        locateHighlightPath = locateHighlightPath,
                        musicLibraryStyle = musicLibraryStyle,
                        songClickAction = songClickAction,
                        miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx,
                        selectedSongInfoAudio = selectedSongInfoAudio,
                        showSongInfoSheet = showSongInfoSheet,
                        lastSelectedIndices = lastSelectedIndices,
                        hasConfirmedSongClickAction = hasConfirmedSongClickAction,
                        pendingSongClickAudio = pendingSongClickAudio,
                        tempSongClickAction = tempSongClickAction,
                        autoDetectEmbeddedLyricsType = autoDetectEmbeddedLyricsType,
                        tempAutoDetectEmbeddedLyricsType = tempAutoDetectEmbeddedLyricsType,
                        showSongClickActionDialog = showSongClickActionDialog,
                        selectedAudio = selectedAudio,
                        showAudioOptionsDialog = showAudioOptionsDialog,
                        locateRequest = locateRequest,
                        scrollToTopRequest = scrollToTopRequest,
                        onOpenAlbum = { album ->
                            onMusicLibrarySearchChanged(
                                ALBUM_SEARCH_PREFIX + album.name, searchQuery, isSearching, ::rebuildDisplayList
                            )
                        }
                    )
                }
            }
            // The progress popup and the scan summary share the top-centre spot; the summary needs
            // both its flag and a non-null summary.
            if (showScanProgressPopup.value) {
                val progress = scanProgress.value
                Card(modifier = Modifier.align(Alignment.TopCenter).padding(top = 64.dp)) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        Text(
                            stringResource(
                                R.string.ml_music_library_scanning_audio,
                                progress?.first ?: 0,
                                progress?.second ?: 0
                            )
                        )
                    }
                }
            }
            val summary = scanSummary.value
            if (showScanComplete.value && summary != null) {
                Card(modifier = Modifier.align(Alignment.TopCenter).padding(top = 64.dp)) {
                    Text(
                        text = stringResource(
                            R.string.ml_music_library_scan_summary,
                            summary.addedCount,
                            summary.updatedCount,
                            summary.removedCount
                        ),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)
                    )
                }
            }
            // Multi-select: add the selected songs to a playlist.
            if (isMultiSelectMode.value) {
                // The picked songs are taken from allAudioFiles in library order, not in the order
                // they were selected; the button stays disabled while nothing is selected.
                TextButton(
                    onClick = {
                        multiSelectPlaylistAudios.value = allAudioFiles.filter { it.path in selectedPaths }
                        showMultiSelectPlaylistPickerSheet.value = true
                    },
                    enabled = selectedPaths.isNotEmpty(),
                    modifier = Modifier.align(Alignment.TopStart).padding(top = 48.dp)
                ) { Text(stringResource(R.string.playlist_choose_playlist)) }
            }
            // Multi-select: the batch actions menu over the selected songs.
            if (isMultiSelectMode.value) {
                // The selected songs are computed again on each recomposition and passed with
                // every state a batch change may need to refresh the library.
                MusicLibraryBatchActions(
                    context, scope, allAudioFiles.filter { it.path in selectedPaths }, selectedPaths, allAudioFiles,
                    displayAudioFiles, lyricSearchIndex, commentSearchIndex, lyricSearchIndexJob, commentSearchIndexJob,
                    searchQuery, displayUpdateVersion, displayUpdateJob, isUpdatingDisplayList, isSearching,
                    searchArtistResults, searchAlbumResults, favoritePaths, sortType, sortOrder, artistSplitWhitelist,
                    featuringKeywords, hasCompletedInitialDisplayBuild, completedSearchResultVersion,
                    albumTrackSortCache, trackSortWarmupJob, trackSortWarmupKey,
                    modifier = Modifier.align(Alignment.TopEnd).padding(top = 48.dp)
                )
            }
            // The overlay gets the drag's reveal progress, with null counted as 0, along with the
            // entry offsets and the active entry.
            if (pageMenu.visible.value) {
                MusicLibraryPageMenu(
                    pageMenu.overlayRevealProgress.value ?: 0f, pageMenu.entryOffsets.value, pageMenu.activeIndex.value,
                    onPick = pageMenu::pick,
                    modifier = Modifier.align(Alignment.TopStart).padding(start = 12.dp, top = 48.dp)
                )
            }
            // Children of this Box are drawn in order, so an internal page covers the list and the
            // mini player, composed after it, stays above both. Playing from a page first brings
            // back a hidden mini player, then queues the songs starting at the tapped one.
            if (internalPage.value != MusicLibraryInternalPage.NONE) {
                MusicLibraryInternalPageHost(
                    internalPage, internalArtistName, internalPlaylistId, internalFolderPath, internalGenreKey, internalYearKey,
                    internalAlbumName, internalAlbumReturnPage, internalPlaylistReturnTarget, internalPlaylistRefreshSignal,
                    allAudioFiles, artistSplitWhitelist, featuringKeywords, musicRecapState,
                    onPlaySongs = { songs, start ->
                        revealMiniPlayerForUserPlayback(
                            miniPlayerManuallyHidden, prefs, miniPlayerExpandProgress, showInlineLyricPreview,
                            miniPlayerDragTravelDistancePx
                        )
                        playbackController.playQueue(songs, start.path)
                    },
                    onSongMoreClick = { audio -> OpenSongInfoSheet(audio, selectedSongInfoAudio, showSongInfoSheet)() },
                    onOpenArtist = { name -> openArtist(name) },
                    onOpenAlbum = { name -> openAlbum(name) }
                )
            }
            // Last in the Box, so it draws over the list, pages and overlays; it gets the same
            // drag, settle and preview states as the functions in MiniPlayerExpandState.
            MusicLibraryMiniPlayerWithInlinePreview(
                playbackController, miniPlayerManuallyHidden, prefs, lyricPreviewPrefs, miniPlayerExpandProgress,
                showInlineLyricPreview, miniPlayerDragTravelDistancePx, inlineLyricDisplaySelected,
                inlineLyricDisplayResetToken, miniPlayerSettleJob, inlinePreviewDismissingOffscreen,
                inlinePreviewOpeningVisualState, inlinePreviewOpeningPreprocessedLyricLines,
                inlinePreviewUseOffscreenDismissTravel, inlineMdxMixMenuVisible, inlineMdxModelSelection
            )
        }
    }

    // Confirm writes the three keys in one apply. That write also reaches this screen's library
    // listener, which sets the same values again.
    if (showSongClickActionDialog.value) {
        SongClickActionDialog(
            tempSongClickAction = tempSongClickAction,
            tempAutoDetectEmbeddedLyricsType = tempAutoDetectEmbeddedLyricsType,
            onDismiss = {
                showSongClickActionDialog.value = false
                pendingSongClickAudio.value = null
            },
            onConfirm = {
                songClickAction.value = tempSongClickAction.value
                autoDetectEmbeddedLyricsType.value = tempAutoDetectEmbeddedLyricsType.value
                hasConfirmedSongClickAction.value = true
                prefs.edit()
                    .putString(KEY_SONG_CLICK_ACTION, songClickAction.value)
                    .putBoolean(KEY_AUTO_DETECT_EMBEDDED_LYRICS_TYPE, autoDetectEmbeddedLyricsType.value)
                    .putBoolean(KEY_HAS_CONFIRMED_SONG_CLICK_ACTION, true)
                    .apply()
                showSongClickActionDialog.value = false
                val audio = pendingSongClickAudio.value
                pendingSongClickAudio.value = null
                if (audio != null) {
                    // The song waiting from the first tap runs with the action just confirmed;
                    // dismissing clears it and runs nothing.
                    executePrimarySongAction(
                        playbackController, displayAudioFiles, onEditMetadata, scope, context, songClickAction,
                        miniPlayerManuallyHidden, prefs, miniPlayerExpandProgress, showInlineLyricPreview,
                        miniPlayerDragTravelDistancePx, autoDetectEmbeddedLyricsType, selectedAudio,
                        showAudioOptionsDialog, audio
                    )
                }
            }
        )
    }
    // Read into a local so the non-null check and the callbacks see the same song.
    val lyricsAudio = selectedAudio.value
    if (showAudioOptionsDialog.value && lyricsAudio != null) {
        // Starting with no source passes empty content and format 0 to the timing intent.
        LyricsSourceDialog(
            audio = lyricsAudio,
            onDismiss = { showAudioOptionsDialog.value = false },
            onStart = { source ->
                showAudioOptionsDialog.value = false
                context.startActivity(
                    buildLyricTimingIntent(context, lyricsAudio, source?.content.orEmpty(), source?.format ?: 0)
                )
            }
        )
    }
    if (showMultiSelectPlaylistPickerSheet.value) {
        // After songs are added, favourites reload, with the playlist refresh signal and the
        // picker states passed along.
        PlaylistPickerDialog(
            audios = multiSelectPlaylistAudios.value,
            onDismiss = {
                showMultiSelectPlaylistPickerSheet.value = false
                multiSelectPlaylistAudios.value = emptyList()
            },
            onAdded = {
                scope.launch {
                    runFavoritesUpdate(
                        favoritePaths, loadFavoriteSetAfter(context), displayAudioFiles, scope, displayUpdateVersion,
                        displayUpdateJob, searchQuery, isUpdatingDisplayList, isSearching, searchArtistResults,
                        searchAlbumResults, allAudioFiles, sortType, sortOrder, lyricSearchIndex, commentSearchIndex,
                        artistSplitWhitelist, featuringKeywords, hasCompletedInitialDisplayBuild,
                        completedSearchResultVersion, albumTrackSortCache, trackSortWarmupJob, trackSortWarmupKey, context,
                        internalPlaylistRefreshSignal, showMultiSelectPlaylistPickerSheet, multiSelectPlaylistAudios
                    )
                }
            }
        )
    }
    val songInfoAudio = selectedSongInfoAudio.value
    // The sheet needs both the flag and a song; currentPlaylistId is set only while a playlist
    // page is open.
    if (showSongInfoSheet.value && songInfoAudio != null) {
        SongInfoBottomSheet(
            audio = songInfoAudio,
            playbackController = playbackController,
            favoritePaths = favoritePaths,
            currentPlaylistId = internalPlaylistId.value.takeIf { internalPage.value == MusicLibraryInternalPage.PLAYLIST_DETAIL },
            onDismiss = { showSongInfoSheet.value = false },
            onEditMetadata = onEditMetadata,
            onEditLyrics = { audio ->
                selectedAudio.value = audio
                showAudioOptionsDialog.value = true
            },
            onOpenAlbum = { audio -> openAlbum(audio.album) },
            onOpenArtist = { audio ->
                openArtist(splitArtistNames(audio.artist, artistSplitWhitelist, featuringKeywords).firstOrNull() ?: audio.artist)
            },
            onRenamed = { result ->
                scope.launch {
                    // The rename result is wrapped in a new state for the refresh action, which
                    // gets the same index and rebuild states as the other refreshes.
                    BatchRenameRefreshAction(
                        context, allAudioFiles, mutableStateOf(result), scope, lyricSearchIndex, commentSearchIndex,
                        lyricSearchIndexJob, searchQuery, displayAudioFiles, displayUpdateVersion, displayUpdateJob,
                        isUpdatingDisplayList, isSearching, searchArtistResults, searchAlbumResults, favoritePaths,
                        sortType, sortOrder, artistSplitWhitelist, featuringKeywords, hasCompletedInitialDisplayBuild,
                        completedSearchResultVersion, albumTrackSortCache, trackSortWarmupJob, trackSortWarmupKey,
                        commentSearchIndexJob
                    )()
                }
            },
            onDeleted = { path ->
                allAudioFiles.removeAll { it.path == path }
                selectedPaths.remove(path)
                playbackController.removeFromQueue(path)
                invalidateLyricSearchIndex(scope, lyricSearchIndex, context, path)
                invalidateCommentSearchIndex(scope, commentSearchIndex, context, path)
                scope.launch { saveCachedAudioFiles(context, allAudioFiles.toList()) }
                rebuildDisplayList()
            },
            onFavoritesChanged = {
                scope.launch {
                    // A favourite change in the sheet reloads the favourites with the same states
                    // as after adding to a playlist.
                    musicLibraryScreenLoadFavorites(
                        context, favoritePaths, displayAudioFiles, scope, displayUpdateVersion, displayUpdateJob, searchQuery,
                        isUpdatingDisplayList, isSearching, searchArtistResults, searchAlbumResults, allAudioFiles, sortType,
                        sortOrder, lyricSearchIndex, commentSearchIndex, artistSplitWhitelist, featuringKeywords,
                        hasCompletedInitialDisplayBuild, completedSearchResultVersion, albumTrackSortCache, trackSortWarmupJob,
                        trackSortWarmupKey, internalPlaylistRefreshSignal, showMultiSelectPlaylistPickerSheet,
                        multiSelectPlaylistAudios
                    )
                }
            },
            onPlaylistChanged = { internalPlaylistRefreshSignal.intValue += 1 },
            onShowSleepTimer = { showSleepTimerSheet.value = true }
        )
    }
    // Opened from the song info sheet and closed by its own dismiss.
    if (showSleepTimerSheet.value) {
        SleepTimerBottomSheet(controller = playbackController, onDismiss = { showSleepTimerSheet.value = false })
    }
}

/**
 * The title row. A double tap on the title asks for scroll to top, and titleModifier adds the page
 * menu drag. Refresh and force refresh are disabled while a scan runs.
 */
@Composable
private fun MusicLibraryTopBar(
    isScanning: Boolean,
    onRefresh: () -> Unit,
    onForceRefresh: () -> Unit,
    onOpenLibrarySettings: () -> Unit,
    onMultiSelect: () -> Unit,
    onLocateCurrentSong: () -> Unit,
    onDoubleTapTitle: () -> Unit,
    onSearch: () -> Unit,
    titleModifier: Modifier
) {
    val context = LocalContext.current
    val menuOpen = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 8.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tap detector comes first and the caller's drag modifier after it, so taps and
        // vertical drags are handled by separate pointer inputs on the same text.
        Text(
            text = stringResource(R.string.app_page_music_library),
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.weight(1f).pointerInput(Unit) { detectTapGestures(onDoubleTap = { onDoubleTapTitle() }) }
                .then(titleModifier)
        )
        IconButton(onClick = onSearch) {
            Icon(Icons.Rounded.Search, contentDescription = stringResource(R.string.ml_music_library_search))
        }
        IconButton(onClick = onLocateCurrentSong) {
            Icon(Icons.Rounded.MyLocation, contentDescription = stringResource(R.string.ml_music_library_locate_current_song))
        }
        IconButton(onClick = onRefresh, enabled = !isScanning) {
            Icon(Icons.Rounded.Refresh, contentDescription = stringResource(R.string.ml_music_library_refresh))
        }
        Box {
            IconButton(onClick = { menuOpen.value = true }) {
                Icon(Icons.Rounded.MoreVert, contentDescription = stringResource(R.string.common_more))
            }
            // Each item closes the menu before acting, so the menu is not left open behind a new
            // activity.
            DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.ml_music_library_force_refresh)) },
                    enabled = !isScanning,
                    onClick = {
                        menuOpen.value = false
                        onForceRefresh()
                    }
                )
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.ml_music_library_directory_settings)) },
                    onClick = {
                        menuOpen.value = false
                        onOpenLibrarySettings()
                    }
                )
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.ml_music_library_multi_select_mode)) },
                    onClick = {
                        menuOpen.value = false
                        onMultiSelect()
                    }
                )
                // Settings and About start their activities directly from the composable's
                // context, with no callback.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.app_page_settings)) },
                    onClick = {
                        menuOpen.value = false
                        context.startActivity(Intent(context, SettingsActivity::class.java))
                    }
                )
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.app_page_about)) },
                    onClick = {
                        menuOpen.value = false
                        context.startActivity(Intent(context, AboutActivity::class.java))
                    }
                )
            }
        }
    }
}

@Composable
private fun EmptyLibraryContent(prefs: SharedPreferences, onOpenLibrarySettings: () -> Unit) {
    // Folder mode means the native media library is off; only then can an empty folder list
    // explain the empty library.
    val folderMode = !prefs.getBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, true)
    val noFolders = folderMode && prefs.getStringSet(KEY_AUDIO_FOLDERS, emptySet()).isNullOrEmpty()
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.ml_music_library_no_audio_files), style = MaterialTheme.typography.titleMedium)
        // The not-selected hint needs folder mode with no folders saved, where a missing set
        // counts as empty; every other case tells the user to check the directory settings.
        Text(
            stringResource(
                if (noFolders) R.string.ml_music_library_directory_not_selected
                else R.string.ml_music_library_check_directory_settings
            )
        )
        Button(onClick = onOpenLibrarySettings) {
            Text(stringResource(R.string.ml_music_library_directory_settings))
        }
    }
}

/** The song grid: rows of one or more cells (more on wide screens), with a drag scrollbar. */
@Composable
private fun SongGrid(
    displayAudioFiles: androidx.compose.runtime.snapshots.SnapshotStateList<AudioFile>,
    selectedPaths: androidx.compose.runtime.snapshots.SnapshotStateSet<String>,
    miniPlayerManuallyHidden: MutableState<Boolean>,
    prefs: SharedPreferences,
    miniPlayerExpandProgress: MutableState<Float>,
    showInlineLyricPreview: MutableState<Boolean>,
    playbackController: MusicPlaybackController,
    onEditMetadata: (AudioFile) -> Unit,
    searchQuery: MutableState<String>,
    lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    searchArtistResults: MutableState<List<ArtistInfo>>,
    searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    isMultiSelectMode: MutableState<Boolean>,
    locateHighlightActive: MutableState<Boolean>,
    locateHighlightPath: MutableState<String?>,
    musicLibraryStyle: MutableIntState,
    songClickAction: MutableState<String>,
    miniPlayerDragTravelDistancePx: MutableState<Float>,
    selectedSongInfoAudio: MutableState<AudioFile?>,
    showSongInfoSheet: MutableState<Boolean>,
    lastSelectedIndices: androidx.compose.runtime.snapshots.SnapshotStateList<Int>,
    hasConfirmedSongClickAction: MutableState<Boolean>,
    pendingSongClickAudio: MutableState<AudioFile?>,
    tempSongClickAction: MutableState<String>,
    autoDetectEmbeddedLyricsType: MutableState<Boolean>,
    tempAutoDetectEmbeddedLyricsType: MutableState<Boolean>,
    showSongClickActionDialog: MutableState<Boolean>,
    selectedAudio: MutableState<AudioFile?>,
    showAudioOptionsDialog: MutableState<Boolean>,
    locateRequest: MutableIntState,
    scrollToTopRequest: MutableIntState,
    onOpenAlbum: (ArtistAlbumInfo) -> Unit
) {
    val context = LocalContext.current
    val artistsExpanded = remember { mutableStateOf(false) }
    val albumsExpanded = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val hideTimerJob = remember { mutableStateOf<Job?>(null) }
    val targetScrollbarAlpha = remember { mutableStateOf(0f) }
    val isDragging = remember { mutableStateOf(false) }
    val dragProgress = remember { mutableStateOf(0f) }
    val musicListViewportHeightPx = remember { mutableIntStateOf(0) }
    val appSettingsPrefs = remember { context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE) }
    // The layout mode comes from the app settings file and decides how many columns the current
    // width gets.
    val layoutMode = rememberPreferenceValue(appSettingsPrefs, KEY_APP_LAYOUT_MODE) { AppLayoutModePreference.read(it) }
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // maxWidth.value is the width in dp, from which the layout mode picks the column count.
        val columnCount = layoutMode.columnCount(maxWidth.value)
        // Keyed on a copy of the list, which is compared by content, so any change to the shown
        // songs or to the column count rechunks: 10 songs in 3 columns give rows of 3, 3, 3 and 1.
        val rows = remember(displayAudioFiles.toList(), columnCount) {
            displayAudioFiles.chunked(columnCount).toMutableList()
        }
        // A new row renderer is built on each composition with all the states it needs; the search
        // keyword is whatever effectiveMetadataSearchKeyword returns for the query, or empty when
        // that is null.
        val rowItem = AudioFileRowItem(
            rows, columnCount, selectedPaths, miniPlayerManuallyHidden, prefs, miniPlayerExpandProgress,
            showInlineLyricPreview, playbackController, onEditMetadata, scope, context, searchQuery, lyricSearchIndex,
            commentSearchIndex, effectiveMetadataSearchKeyword(searchQuery.value).orEmpty(), MaterialTheme.colorScheme.primary, isMultiSelectMode,
            locateHighlightActive, locateHighlightPath, musicLibraryStyle, songClickAction, displayAudioFiles,
            miniPlayerDragTravelDistancePx, selectedSongInfoAudio, showSongInfoSheet, lastSelectedIndices,
            hasConfirmedSongClickAction, pendingSongClickAudio, tempSongClickAction, autoDetectEmbeddedLyricsType,
            tempAutoDetectEmbeddedLyricsType, showSongClickActionDialog, selectedAudio, showAudioOptionsDialog
        )
        // A row's key is its first song's path, so a row keeps its identity while the same song
        // leads it; when keyOf returns null, the index is used instead.
        val keyOf = ItemKeyLambda<List<AudioFile>>({ _, row -> row.first().path }, rows)
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize().onSizeChanged { musicListViewportHeightPx.intValue = it.height },
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Search result sections come before the song rows, so the rows' item indices start
            // after them; the locate effect adds their count.
            searchResultSections(
                context, searchArtistResults.value, searchAlbumResults.value, artistsExpanded, albumsExpanded, onOpenAlbum
            )
            items(
                count = rows.size,
                key = { index -> keyOf(index) ?: index },
                contentType = AudioRowContentType(rows)
            ) { rowIndex -> rowItem(this, rowIndex) }
        }
        // Locate: scroll to the playing song's row and highlight it for a moment.
        LaunchedEffect(locateRequest.intValue) {
            // The initial 0 means no request yet, so nothing happens on the first composition.
            if (locateRequest.intValue == 0) return@LaunchedEffect
            val path = playbackController.currentAudioPath
            val index = displayAudioFiles.indexOfFirst { it.path == path }
            // If nothing is playing, or the playing song is not in the current list (a search, for
            // example), a toast is shown and there is no scroll.
            if (path == null || index < 0) {
                Toast.makeText(context, R.string.ml_music_library_current_song_not_in_list, Toast.LENGTH_SHORT).show()
                return@LaunchedEffect
            }
            val sectionItems = searchResultSectionItemCount(
                searchArtistResults.value, searchAlbumResults.value, artistsExpanded.value, albumsExpanded.value
            )
            // Songs map to rows by integer division: with 2 section items and 3 columns, song 7
            // sits in row 2, so the target item is 2 + 2 = 4.
            listState.animateScrollToItem(sectionItems + index / columnCount)
            locateHighlightPath.value = path
            locateHighlightActive.value = true
            // A new locate request cancels this effect and starts it again, so a fresh request
            // restarts the highlight and its 1.5 s.
            delay(1500)
            locateHighlightActive.value = false
        }
        LaunchedEffect(scrollToTopRequest.intValue) {
            // Same counter rule as locate: 0 is the starting value and scrolls nothing.
            if (scrollToTopRequest.intValue != 0) scrollToTop(listState)
        }
        // Once per screen, past about 14 songs: the hint that a double tap on the title goes back up.
        val hasShownHint = remember { mutableStateOf(false) }
        val previousFirstVisibleIndex = remember { mutableStateOf(0) }
        val showDoubleTapHint = remember { mutableStateOf(false) }
        LaunchedEffect(listState, columnCount) {
            observeFirstVisibleItem(listState, columnCount, hasShownHint, previousFirstVisibleIndex, showDoubleTapHint)
        }
        // The flag is reset after the toast so that a later true runs the effect again.
        LaunchedEffect(showDoubleTapHint.value) {
            if (showDoubleTapHint.value) {
                Toast.makeText(context, R.string.ml_music_library_double_tap_back_to_top, Toast.LENGTH_SHORT).show()
                showDoubleTapHint.value = false
            }
        }
        LaunchedEffect(listState, columnCount) {
            // Keeps the scrollbar states in step with the list for as long as the list state and
            // column count stay the same.
            ScrollbarStateSync(
                listState, displayAudioFiles, columnCount, scope, hideTimerJob, targetScrollbarAlpha, isDragging,
                searchArtistResults, searchAlbumResults, musicListViewportHeightPx, dragProgress
            ).sync()
        }
        val scrollbarAlpha by animateFloatAsState(targetScrollbarAlpha.value, label = "scrollbarAlpha")
        val thumbHeight = 48.dp
        // The track is the height minus the thumb, so at a progress of 1 the thumb's bottom meets
        // the bottom edge: with 600 px of height and a 100 px thumb, the thumb moves 500 px.
        val trackHeightPx = with(LocalDensity.current) { (maxHeight - thumbHeight).toPx() }
        // The last row index; it is 0 for an empty list, so the drag never gets a negative range.
        val maxScrollIndex = (rows.size - 1).coerceAtLeast(0)
        // pointerInput restarts the drag detector when the row count or the track length changes,
        // so drags always use the current bounds.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .fillMaxHeight()
                .width(20.dp)
                .alpha(scrollbarAlpha)
                .pointerInput(maxScrollIndex, trackHeightPx) {
                    detectDragScrollbar(
                        scope, hideTimerJob, targetScrollbarAlpha, isDragging, trackHeightPx, maxScrollIndex,
                        dragProgress, listState
                    )
                }
        ) {
            // The thumb is shifted down by dragProgress times the track length in pixels,
            // converted back to dp.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = with(LocalDensity.current) { (dragProgress.value * trackHeightPx).toDp() })
                    .width(4.dp)
                    .height(thumbHeight)
                    .clip(RoundedCornerShape(2.dp))
                    .background(MaterialTheme.colorScheme.primary)
            )
        }
    }
}

/**
 * One cell of the song grid: cover, title, artist (and where a search matched), the play and
 * info buttons. A tap runs onClick; a long press enters multi-select, or in it toggles the song.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AudioFileItem(
    modifier: Modifier,
    file: AudioFile,
    trackNumber: Int?,
    showTrackNumber: Boolean,
    matchContextLine: AnnotatedString?,
    isHighlighted: Boolean,
    showMultiSelectIndicator: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
    onSelectIfMultiSelect: () -> Unit,
    onLongPress: (Boolean) -> Unit,
    onPlay: (() -> Unit)?,
    onRowInfoClick: (() -> Unit)?
) {
    // Compact when track numbers are hidden: smaller vertical padding and a 44 dp cover instead of
    // 56 dp.
    val compact = !showTrackNumber
    // Selection wins over the locate highlight, so a selected song keeps its selection colour
    // while highlighted.
    val background = when {
        isSelected -> MaterialTheme.colorScheme.secondaryContainer
        isHighlighted -> MaterialTheme.colorScheme.primaryContainer
        else -> Color.Transparent
    }
    // When the indicator shows, a long press reports the opposite of the current selection;
    // otherwise it calls onSelectIfMultiSelect.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(background)
            .combinedClickable(
                onClick = onClick,
                onLongClick = {
                    if (showMultiSelectIndicator) onLongPress(!isSelected) else onSelectIfMultiSelect()
                }
            )
            .padding(horizontal = 4.dp, vertical = if (compact) 2.dp else 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A track number needs both a value and showTrackNumber; without it, the cover starts the
        // row.
        if (trackNumber != null && showTrackNumber) {
            Text(
                text = trackNumber.toString(),
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.width(32.dp)
            )
        }
        LibraryCachedCoverImage(
            request = buildLibraryCoverRequest(file),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier
                .size(if (compact) 44.dp else 56.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
        )
        Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(
                text = file.getDisplayTitle(),
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // An empty artist shows the unknown-artist text; title and artist are each cut to one
            // line.
            Text(
                text = file.artist.ifEmpty { stringResource(R.string.ml_music_library_unknown_artist) },
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The search match line appears only when the caller passes one.
            if (matchContextLine != null) {
                Text(
                    text = matchContextLine,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        if (showMultiSelectIndicator) {
            Icon(
                imageVector = Icons.Rounded.CheckCircle,
                contentDescription = null,
                tint = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                modifier = Modifier.padding(8.dp)
            )
        }
        // The play and info buttons appear only when their callbacks are given.
        if (onPlay != null) {
            IconButton(onClick = onPlay) {
                Icon(Icons.Rounded.PlayArrow, contentDescription = stringResource(R.string.ml_music_library_play))
            }
        }
        if (onRowInfoClick != null) {
            IconButton(onClick = onRowInfoClick) {
                Icon(
                    painter = painterResource(R.drawable.baseline_more_vert_24),
                    contentDescription = stringResource(R.string.common_more)
                )
            }
        }
    }
}

/** Header of a section of the song list (and of browse's search result sections). */
@Composable
fun SearchResultSectionHeader(title: String, showToggle: Boolean, expanded: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.weight(1f)
        )
        // The toggle shows a minus when expanded and a plus when collapsed; without showToggle the
        // header is only a title.
        if (showToggle) {
            TextButton(onClick = onClick) {
                Text(if (expanded) "−" else "+")
            }
        }
    }
}

/** Asks once what a tap on a song does; the choice is kept and runs for the tapped song. */
@Composable
private fun SongClickActionDialog(
    tempSongClickAction: MutableState<String>,
    tempAutoDetectEmbeddedLyricsType: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // The three actions, in the order shown, each with its label.
    val options = listOf(
        SONG_CLICK_ACTION_PLAY_MUSIC to R.string.settings_song_action_play_music,
        SONG_CLICK_ACTION_EDIT_LYRICS to R.string.settings_song_action_edit_lyrics,
        SONG_CLICK_ACTION_EDIT_METADATA to R.string.settings_song_action_edit_metadata
    )
    // Confirm stays disabled while no action is picked, that is, while tempSongClickAction is
    // empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.ml_music_library_select_default_action)) },
        text = {
            Column {
                // The whole row and its radio button both pick the action, so a tap on the label
                // counts too.
                options.forEach { (action, label) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = tempSongClickAction.value == action,
                                onClick = { tempSongClickAction.value = action }
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = tempSongClickAction.value == action,
                            onClick = { tempSongClickAction.value = action }
                        )
                        Text(stringResource(label))
                    }
                }
                // The embedded-lyrics option is offered only while edit lyrics is picked; its
                // value stays in the temp state either way and is saved on confirm.
                if (tempSongClickAction.value == SONG_CLICK_ACTION_EDIT_LYRICS) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = tempAutoDetectEmbeddedLyricsType.value,
                            onCheckedChange = { tempAutoDetectEmbeddedLyricsType.value = it }
                        )
                        Text(stringResource(R.string.settings_auto_detect_lyrics_type))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = tempSongClickAction.value.isNotEmpty()) {
                Text(stringResource(R.string.ml_music_library_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.ml_music_library_cancel)) }
        }
    )
}

/**
 * The lyrics found in the song (embedded TTML, embedded standard lyrics) to start the timing
 * editor from; without any, the editor starts empty.
 */
@Composable
private fun LyricsSourceDialog(
    audio: AudioFile,
    onDismiss: () -> Unit,
    onStart: (EmbeddedLyricsSource?) -> Unit
) {
    val context = LocalContext.current
    // Both states are keyed on the song, so another song starts again with loading and no choice.
    val sources = remember(audio) { mutableStateOf<List<EmbeddedLyricsSource>?>(null) }
    val chosen = remember(audio) { mutableStateOf<EmbeddedLyricsSource?>(null) }
    LaunchedEffect(audio) {
        val found = withContext(Dispatchers.IO) { detectEmbeddedLyricsSources(context, audio) }
        sources.value = found
        // A single source is picked at once; with several, the user must choose.
        if (found.size == 1) chosen.value = found.single()
    }
    val found = sources.value
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.ml_music_library_detected_lyrics_select_source)) },
        text = {
            Column {
                when {
                    // null means the search is still running: a spinner shows, and confirm stays
                    // disabled.
                    found == null -> CircularProgressIndicator()
                    found.isEmpty() -> Text(stringResource(R.string.ml_music_library_click_below_to_create_lyrics))
                    else -> {
                        // A single source is named as the detected format before the list.
                        if (found.size == 1) {
                            Text(
                                stringResource(
                                    R.string.ml_music_library_auto_detected_lyrics_format,
                                    stringResource(found.single().labelRes)
                                )
                            )
                        }
                        found.forEach { source ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .selectable(selected = chosen.value == source, onClick = { chosen.value = source }),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(selected = chosen.value == source, onClick = { chosen.value = source })
                                Text(stringResource(source.labelRes))
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = found != null,
                onClick = {
                    if (!found.isNullOrEmpty() && chosen.value == null) {
                        // With sources found and none picked, a toast asks for a choice; with none
                        // found, chosen stays null and the editor starts empty.
                        Toast.makeText(
                            context, R.string.ml_music_library_select_lyrics_source_first, Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        onStart(chosen.value)
                    }
                }
            ) { Text(stringResource(R.string.ml_music_library_start_edit_lyrics)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.ml_music_library_cancel)) }
        }
    )
}

/** Option rows of the batch format sheets (MusicLibraryBatchFunction0Dispatcher): click picks, selected tells. */
fun onBatchTargetFormatClick(format: BatchLyricsTargetFormat, state: MutableState<BatchLyricsTargetFormat>): Any {
    // Sets the format and returns Unit typed as Any for the dispatcher named above.
    state.value = format
    return Unit
}

/**
 * True only for the format the state currently holds.
 */
fun onBatchTargetFormatSelected(format: BatchLyricsTargetFormat, state: MutableState<BatchLyricsTargetFormat>): Boolean =
    state.value == format

/** Option rows of the batch embed sheet (BatchEmbedTargetFunction0Dispatcher). */
fun onBatchEmbedTargetClick(target: BatchLyricsEmbedTarget, state: MutableState<BatchLyricsEmbedTarget>): Any {
    // Same shape as the format click, for the embed target.
    state.value = target
    return Unit
}

fun onBatchEmbedTargetSelected(target: BatchLyricsEmbedTarget, state: MutableState<BatchLyricsEmbedTarget>): Boolean =
    state.value == target

/** The internal page host's enter and leave of a page (MusicLibraryPageFunction0Dispatcher): the page background follows it. */
fun onInternalPageOpen(page: MusicLibraryInternalPage): Any {
    // The page's enum name is the key given to the background controller while the page is open.
    musicLibraryPageBackgroundController.setActivePageKey(page.name)
    return Unit
}

fun onInternalPageClose(page: MusicLibraryInternalPage): Any {
    musicLibraryPageBackgroundController.setActivePageKey(null)
    return Unit
}
