/*
 * Shows the artist list, one artist's page with songs and albums tabs, and album pages, either as
 * standalone pages in ArtistsActivity or inside the library screen with caches the caller owns.
 * Standalone pages load the cached audio files, keep the opened artist and album in saveable
 * state, and one back action leaves the album, then the artist, then the screen. Artist pages can
 * set a custom image and an artist video, and album pages a video cover. Each picker reports
 * through a MediaSaveDialogState that MediaSaveDialog shows, and is handed a callback that bumps a
 * version counter, which reloads the media. The artist sort order and a one-time top hint live in
 * the collection pages' preferences.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.TextureView
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.Sort
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.example.LyricBox.ui.theme.歌词转换Theme
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 歌手 Activity
 *
 * 未传入歌手名称时显示歌手列表，传入歌手名称时显示该歌手的详情页。
 *
 * @see ArtistsScreen 歌手列表屏幕
 * @see ArtistDetailScreen 歌手详情屏幕
 */
class ArtistsActivity : ComponentActivity() {

    /**
     * 附加基础上下文，这里用于处理应用语言的包装。
     */
    override fun attachBaseContext(newBase: Context) {
        // Wrapping happens before super so every resource this Activity reads, including Compose's
        // stringResource, follows the app language.
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    /**
     * Activity 创建时的回调方法。
     * 设置 Compose UI 内容和主题。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // 从 intent 获取要查看的歌手名称，如果没有则为空字符串（显示列表）
        val artistName = intent.getStringExtra(EXTRA_ARTIST_NAME) ?: ""
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    contentWindowInsets = WindowInsets(0)
                ) { innerPadding ->
                    if (artistName.isBlank()) {
                        // isBlank, not isEmpty, so an extra made only of spaces still opens the
                        // list; in both branches Back from the outermost page finishes the
                        // Activity.
                        ArtistsScreen(
                            { finish() },
                            modifier = Modifier.padding(innerPadding)
                        )
                    } else {
                        ArtistDetailScreen(
                            artistName = artistName,
                            { finish() },
                            modifier = Modifier.padding(innerPadding)
                        )
                    }
                }
            }
        }
    }

    companion object {
        /** Intent extra key for artist name (if provided, show artist detail) */
        const val EXTRA_ARTIST_NAME = "artist_name"
    }
}

/** The orders of the artist list (kept in the collection pages' preferences). */
enum class ArtistSortType(@StringRes val displayNameRes: Int) {
    /**
     * saveArtistSortType stores the entry's name, so renaming an entry changes what a stored
     * choice maps to.
     */
    NAME(R.string.artists_sort_name),
    SONG_COUNT(R.string.artists_sort_song_count),
    ALBUM_COUNT(R.string.artists_sort_album_count)
}

/** The tabs of an artist's page. */
enum class ArtistDetailTab(@StringRes val titleRes: Int) {
    /**
     * The entries' order is the tab order, because the tab row selects by ordinal.
     */
    SONGS(R.string.artists_tab_songs),
    ALBUMS(R.string.artists_tab_albums)
}

/**
 * What a media save or delete flow reports: a dialog with [title] and [message]; with
 * [sourceMediaUriToDelete], a red button ([anchorButtonTitle], explained by [anchorButtonMessage])
 * that deletes the file the user picked.
 */
data class MediaSaveDialogState(
    val title: String,
    val message: String,
    val sourceMediaUriToDelete: Uri? = null,
    val anchorButtonTitle: String? = null,
    val anchorButtonMessage: String? = null
)

/** The artist image picker: the launch action and the dialogs it draws. */
internal class ArtistImagePickerController(
    val launchPicker: () -> Unit,
    val renderDialogs: @Composable () -> Unit
)

/** The album video cover picker: the launch action and the dialogs it draws. */
internal class AlbumVideoPickerController(
    val launchPicker: () -> Unit,
    val renderDialogs: @Composable () -> Unit
)

/**
 * The value is an ArtistSortType name, written by saveArtistSortType and read by ArtistListPage
 * with NAME as the default.
 */
private const val KEY_ARTIST_SORT_TYPE = "artist_sort_type"
/**
 * Set once the user dismisses the double-tap hint, which then never shows again on this device's
 * preferences.
 */
private const val KEY_ARTIST_TOP_HINT_SEEN = "artists_double_tap_hint_seen"

/** The artist menu's "add artist video" entry (ControllerThunk case 0): opens the video picker. */
internal fun launchArtistVideoPicker(controller: ArtistVideoPickerController): Any {
    // Returns Unit typed as Any so the call can serve as a menu action whose result is ignored.
    controller.launchPicker()
    return Unit
}

/** The menu's "change artist video" entry (ControllerThunk's other case): the menu is closed, the picker opens. */
internal fun dismissArtistVideoPicker(controller: ArtistVideoPickerController): Any = launchArtistVideoPicker(controller)

/** The artist menu's "edit image" entry (ImagePickerThunk case 0): opens the image source choice. */
internal fun launchArtistImagePicker(controller: ArtistImagePickerController): Any {
    controller.launchPicker()
    return Unit
}

/** ImagePickerThunk's other case: the menu is closed, the image source choice opens. */
internal fun dismissArtistImagePicker(controller: ArtistImagePickerController): Any = launchArtistImagePicker(controller)

/** The media save dialog's title (MediaSaveDialogLambda case 0). */
@Composable
internal fun mediaSaveDialogTitle(state: MediaSaveDialogState): Any {
    Text(state.title)
    return Unit
}

/** The media save dialog's text (MediaSaveDialogLambda's other case): the message, and what the red button deletes. */
@Composable
internal fun mediaSaveDialogText(state: MediaSaveDialogState): Any {
    Column {
        Text(state.message)
        // Both are needed: the line explains the red button, and mediaSaveDeleteSourceButton draws
        // that button only when the URI is set.
        if (state.sourceMediaUriToDelete != null && state.anchorButtonMessage != null) {
            Text(state.anchorButtonMessage, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp))
        }
    }
    return Unit
}

/** The dialog's close button (SwitchFunction2Composer case 0), labelled [titleRes]. */
@Composable
internal fun mediaSaveDismissButton(state: MediaSaveDialogState, onDismiss: () -> Unit, onConfirm: (Uri) -> Unit, @StringRes titleRes: Int): Any {
    TextButton(onClick = onDismiss) { Text(stringResource(titleRes)) }
    return Unit
}

/** The red button (SwitchFunction2Composer's other case) that deletes the picked source, when the state offers it. */
@Composable
internal fun mediaSaveDeleteSourceButton(state: MediaSaveDialogState, onDismiss: () -> Unit, onConfirm: (Uri) -> Unit, @StringRes titleRes: Int): Any {
    val uri = state.sourceMediaUriToDelete
    // With no source URI this slot stays empty, so the dialog shows only the close button.
    if (uri != null) {
        TextButton(onClick = { onConfirm(uri) }, colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)) {
            // A missing title leaves the button with an empty label rather than failing.
            Text(state.anchorButtonTitle.orEmpty())
        }
    }
    return Unit
}

/** The artist list's sort choice from the menu (SwitchThunkQuint case 0): kept, menu closed, list back at the top. */
internal fun selectArtistSortType(
    type: ArtistSortType,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    expandedState: MutableState<Boolean>,
    listState: LazyListState
): Any {
    expandedState.value = false
    return saveArtistSortType(type, prefs, scope, expandedState, listState)
}

/** Keeps the artist sort (SwitchThunkQuint case 1), closes the menu and scrolls the list to its top. */
internal fun saveArtistSortType(
    type: ArtistSortType,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    expandedState: MutableState<Boolean>,
    listState: LazyListState
): Any {
    // apply writes the preference in the background; the list picks up the new order when
    // ArtistListPage rereads it as the menu closes.
    prefs.edit().putString(KEY_ARTIST_SORT_TYPE, type.name).apply()
    expandedState.value = false
    // The returned Job is the scroll to the first item, so the re-sorted list starts from its top.
    return scope.launch { listState.scrollToItem(0) }
}

/**
 * The result dialog of a media save or delete flow; its red button deletes the picked source through
 * [onDeleteSource], which reports in the same dialog.
 */
@Composable
internal fun MediaSaveDialog(dialogState: MutableState<MediaSaveDialogState?>, onDeleteSource: suspend (Uri) -> Unit) {
    // Before the early return: the delete runs on after the dialog closes.
    val scope = rememberCoroutineScope()
    // A null state means no dialog; setting the state to a value shows it, and setting it back to
    // null hides it.
    val state = dialogState.value ?: return
    val onDismiss = { dialogState.value = null }
    // The dialog is cleared before the delete starts, so the result that onDeleteSource reports
    // can open as a fresh dialog in the same state.
    val onConfirm: (Uri) -> Unit = { uri ->
        dialogState.value = null
        scope.launch { onDeleteSource(uri) }
    }
    // The confirm slot gets the "got it" close button and the dismiss slot gets the red delete
    // button, which is drawn only when a source URI is offered.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { MediaSaveDialogLambda(state, 0).invoke(currentComposer, 0) },
        text = { MediaSaveDialogLambda(state, 1).invoke(currentComposer, 0) },
        confirmButton = { SwitchFunction2Composer(state, onDismiss, onConfirm, R.string.artists_got_it, 0).invoke(currentComposer, 0) },
        dismissButton = { SwitchFunction2Composer(state, onDismiss, onConfirm, R.string.artists_got_it, 1).invoke(currentComposer, 0) }
    )
}

// ---- The standalone pages (ArtistsActivity) ----

/** The artist list; an artist opens its page and an album its page, Back goes back a page. */
@Composable
fun ArtistsScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    StandaloneArtistPages(null, onBack, modifier)
}

/** One artist's page (and its albums' pages); Back from it runs [onBack]. */
@Composable
fun ArtistDetailScreen(artistName: String, onBack: () -> Unit, modifier: Modifier = Modifier) {
    StandaloneArtistPages(artistName, onBack, modifier)
}

/**
 * The songs of the library's cache table, played through a controller of the playback service;
 * artists split as the library's settings say.
 */
@Composable
private fun StandaloneArtistPages(startArtist: String?, onBack: () -> Unit, modifier: Modifier) {
    val context = LocalContext.current
    // Null until the cache table is read; nothing is drawn before then, because of the early
    // return further down.
    val audioFiles by produceState<List<AudioFile>?>(null) { value = loadCachedAudioFiles(context) }
    val playback = remember { MusicPlaybackController(context) }
    // The controller connects when these pages enter composition and is released when they leave
    // it.
    DisposableEffect(playback) {
        playback.connect()
        onDispose { playback.release() }
    }
    // Both lists are read once per composition, so settings changed elsewhere apply only after the
    // pages are rebuilt.
    val artistSplitWhitelist = remember { readStringListPreference(musicLibraryPrefs(context), KEY_ARTIST_SPLIT_WHITELIST) }
    val featuringKeywords = remember { readStringListPreference(musicLibraryPrefs(context), KEY_FEATURING_KEYWORDS) }
    val openedArtist = rememberSaveable { mutableStateOf(startArtist) }
    // An opened album is kept as a two-element list, [album name, album artist], which the album
    // branch reads as album[0] and album[1].
    val openedAlbum = rememberSaveable { mutableStateOf<List<String>?>(null) }
    val headBarContentColor = remember { mutableStateOf(Color.Unspecified) }
    // Back walks inward-out: with an album open it closes the album; on an artist other than the
    // one it started on, it returns to startArtist (null means the list); otherwise it leaves
    // through onBack.
    val goBack: () -> Unit = {
        when {
            openedAlbum.value != null -> openedAlbum.value = null
            openedArtist.value != startArtist -> openedArtist.value = startArtist
            else -> onBack()
        }
    }
    // Enabled only while there is an inner page to leave, so on the starting page the system Back
    // goes to the Activity.
    BackHandler(enabled = openedAlbum.value != null || openedArtist.value != startArtist, onBack = goBack)
    val files = audioFiles ?: return
    val navigationIcon: @Composable () -> Unit = {
        IconButton(onClick = goBack) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.common_back), tint = headBarContentColor.value)
        }
    }
    val album = openedAlbum.value
    val artist = openedArtist.value
    when {
        album != null -> {
            // Loading on the IO dispatcher is keyed on the file list and the album pair, so
            // opening another album reloads it.
            val detail by produceState<AlbumDetailInfo?>(null, files, album) {
                value = withContext(Dispatchers.IO) { loadAlbumDetailInfo(context, files, album[0], album[1]) }
            }
            // Tapping a song queues this album's songs and starts at the tapped song's path; the
            // queue is empty if the detail has not loaded yet.
            AlbumDetailPage(
                detail, { audio -> playback.playQueue(detail?.songs.orEmpty(), audio.path) }, null,
                EmbeddedAlbumDetailHeadBarColorSetter(headBarContentColor), navigationIcon, modifier
            )
        }
        artist != null -> {
            val detail by produceState<ArtistDetailInfo?>(null, files, artist) {
                value = withContext(Dispatchers.Default) { loadArtistDetailInfo(files, artist, artistSplitWhitelist, featuringKeywords) }
            }
            // An album with a blank album artist is opened under the current artist's name, so its
            // page is found with that artist.
            ArtistDetailPage(
                detail, { audio -> playback.playQueue(detail?.songs.orEmpty(), audio.path) }, null,
                { info -> openedAlbum.value = listOf(info.name, info.albumArtist.ifBlank { artist }) },
                EmbeddedArtistDetailHeadBarColorSetter(headBarContentColor), navigationIcon, modifier
            )
        }
        else -> {
            val artists by produceState<List<ArtistInfo>?>(null, files) {
                // Grouping runs on the Default dispatcher, because it splits artists with the
                // whitelist and the featuring keywords over every file.
                value = withContext(Dispatchers.Default) { loadArtistInfos(files, artistSplitWhitelist, featuringKeywords) }
            }
            // The standalone list shows its own back arrow (onBack) and uses the non-embedded
            // scroll-to-top.
            ArtistListPage(artists, { openedArtist.value = it }, onBack, false, modifier)
        }
    }
}

// ---- The library's internal pages (its Artists tile; the host is the library screen) ----

/** The artist list inside the library (cached per [cacheKey]); a tap reports the artist's name. */
@Composable
fun EmbeddedArtistsScreen(
    audioFiles: List<AudioFile>,
    artistListCache: MutableMap<String, List<ArtistInfo>>,
    cacheKey: String,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>,
    onArtistClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The result is cached under cacheKey in the caller's map, so coming back to the list does not
    // regroup the artists.
    val artists = rememberCachedValue(artistListCache, cacheKey, audioFiles, artistSplitWhitelist, featuringKeywords) {
        loadArtistInfos(audioFiles, artistSplitWhitelist, featuringKeywords)
    }
    ArtistListPage(artists, onArtistClick, null, true, modifier)
}

/** An artist's page inside the library: songs and albums tabs, its image and video. */
@Composable
fun EmbeddedArtistDetailScreen(
    audioFiles: List<AudioFile>,
    artistName: String,
    artistDetailCache: MutableMap<String, ArtistDetailInfo>,
    cacheKey: String,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
    onAlbumClick: (ArtistAlbumInfo) -> Unit,
    onHeadBarColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier
) {
    // The cache key joins cacheKey and the artist name with "|", so each artist keeps its own
    // entry in one shared map.
    val detail = rememberCachedValue(artistDetailCache, "$cacheKey|$artistName", audioFiles, artistSplitWhitelist, featuringKeywords) {
        loadArtistDetailInfo(audioFiles, artistName, artistSplitWhitelist, featuringKeywords)
    }
    ArtistDetailPage(detail, onSongClick, onSongMoreClick, onAlbumClick, onHeadBarColorChange, null, modifier)
}

/** An album's page inside the library ([albumArtist] blank: every song of that album name). */
@Composable
fun EmbeddedAlbumDetailScreen(
    audioFiles: List<AudioFile>,
    albumName: String,
    albumArtist: String,
    albumDetailCache: MutableMap<String, AlbumDetailInfo>,
    cacheKey: String,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
    onHeadBarColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier
) {
    // The album part of the key comes from buildAlbumGroupKey, so two albums with the same name
    // but different album artists get separate entries.
    val detail = rememberCachedValue(albumDetailCache, "$cacheKey|${buildAlbumGroupKey(albumName, albumArtist)}", audioFiles) { context ->
        loadAlbumDetailInfo(context, audioFiles, albumName, albumArtist)
    }
    AlbumDetailPage(detail, onSongClick, onSongMoreClick, onHeadBarColorChange, null, modifier)
}

// ---- The pages ----

@Composable
private fun ArtistListPage(
    artists: List<ArtistInfo>?,
    onArtistClick: (String) -> Unit,
    onBack: (() -> Unit)?,
    embedded: Boolean,
    modifier: Modifier
) {
    val context = LocalContext.current
    val prefs = remember { collectionPagePrefs(context) }
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val sortMenuExpanded = remember { mutableStateOf(false) }
    // Keyed on the menu flag, so the stored order is read again whenever the sort menu opens or
    // closes; that is how a choice saved from the menu takes effect.
    val sortType = remember(sortMenuExpanded.value) { readEnum(prefs, KEY_ARTIST_SORT_TYPE, ArtistSortType.NAME) }
    val query = rememberSaveable { mutableStateOf("") }
    val shown = remember(artists, sortType, query.value) {
        // The query is trimmed and matched anywhere in the name, ignoring case; an empty query
        // keeps every artist, and null artists stay null while loading.
        artists?.let { sortArtistInfos(it, sortType).filter { artist -> artist.name.contains(query.value.trim(), ignoreCase = true) } }
    }
    // Read from preferences once, then updated in memory when the user dismisses the hint, so it
    // disappears right away.
    val topHintSeen = remember { mutableStateOf(prefs.getBoolean(KEY_ARTIST_TOP_HINT_SEEN, false)) }
    Column(modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            if (onBack != null) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.common_back)) }
            }
            // A double tap on the title scrolls the list to its top, with a different helper for
            // the embedded and the standalone list; pointerInput restarts the detector if embedded
            // changes.
            Text(
                stringResource(R.string.artists_title),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.weight(1f).padding(12.dp).pointerInput(embedded) {
                    detectTapGestures(onDoubleTap = {
                        scope.launch { if (embedded) scrollEmbeddedArtistListToTop(listState) else scrollArtistListToTop(listState) }
                    })
                }
            )
            IconButton(onClick = { sortMenuExpanded.value = true }) {
                Icon(Icons.AutoMirrored.Rounded.Sort, stringResource(R.string.artists_sort_type))
            }
        }
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            placeholder = { Text(stringResource(R.string.artists_search_hint)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp)
        )
        // The hint appears only after the user has scrolled past item 14 (15 or more rows above
        // the viewport) and has not dismissed it before.
        if (!topHintSeen.value && listState.firstVisibleItemIndex > 14) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.artists_double_tap_back_top), style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
                TextButton(onClick = {
                    topHintSeen.value = true
                    prefs.edit().putBoolean(KEY_ARTIST_TOP_HINT_SEEN, true).apply()
                }) { Text(stringResource(R.string.artists_got_it)) }
            }
        }
        when {
            // While loading, nothing is drawn below the search field; a library with no artists
            // and a search with no match get different messages.
            artists == null || shown == null -> Unit
            artists.isEmpty() -> CenteredMessage(stringResource(R.string.artists_empty))
            shown.isEmpty() -> CenteredMessage(stringResource(R.string.artists_not_found_match))
            else -> Box(Modifier.fillMaxSize()) {
                LazyColumn(Modifier.fillMaxSize(), state = listState) {
                    // Rows are keyed by the lowercased name, which lets the list keep its position
                    // when sorting or filtering changes.
                    items(shown, key = { it.name.lowercase() }) { artist -> ArtistRow(artist) { onArtistClick(artist.name) } }
                }
                // Drawn over the list's right edge; it draws nothing for fewer than 30 artists.
                ListDragScrollbar(listState, shown.size, Modifier.align(Alignment.CenterEnd))
            }
        }
    }
    if (sortMenuExpanded.value) {
        SortMenuDialog(
            ArtistSortType.entries, { stringResource(it.displayNameRes) }, sortType,
            { type -> SwitchThunkQuint(type, prefs, scope, sortMenuExpanded, listState, 0).invoke() },
            null, {}
        ) { sortMenuExpanded.value = false }
    }
}

/** A thumb at the list's edge; dragging it jumps through the list (shown for long lists). */
@Composable
private fun ListDragScrollbar(listState: LazyListState, itemCount: Int, modifier: Modifier) {
    // With at least 30 items, the divisor itemCount - 1 below is never zero.
    if (itemCount < 30) return
    val scope = rememberCoroutineScope()
    BoxWithConstraints(modifier.fillMaxHeight().width(24.dp)) {
        val trackPx = constraints.maxHeight.toFloat()
        val thumbPx = with(LocalDensity.current) { 48.dp.toPx() }
        // The thumb position is the first visible index over the last index; for example, with 101
        // items and item 50 first, the fraction is 0.5 and the thumb sits halfway down the track,
        // minus its own 48dp height.
        val fraction = listState.firstVisibleItemIndex.toFloat() / (itemCount - 1)
        Box(
            Modifier.fillMaxSize().pointerInput(itemCount) {
                detectVerticalDragGestures { change, _ ->
                    val target = (change.position.y / trackPx).coerceIn(0f, 1f) * (itemCount - 1)
                    scope.launch { listState.scrollToItem(target.roundToInt()) }
                }
            }
        ) {
            Box(
                Modifier.align(Alignment.TopCenter)
                    .offset { IntOffset(0, ((trackPx - thumbPx) * fraction).roundToInt()) }
                    .size(6.dp, 48.dp)
                    .background(MaterialTheme.colorScheme.outline, RoundedCornerShape(3.dp))
            )
        }
    }
}

/** An artist row: avatar (own image, else its first song's cover), name, song and album counts. */
@Composable
private fun ArtistRow(artist: ArtistInfo, onClick: () -> Unit) {
    val context = LocalContext.current
    // Read at every composition, so replacing the artist's image file changes its timestamp and
    // reloads the avatar.
    val imageStamp = findArtistImageFile(artist.name)?.lastModified()
    val avatar by produceState<Bitmap?>(null, artist, imageStamp) {
        // The avatar is 160px, and allowScan lets the loader search for an image when it needs to,
        // following the fallback order in the doc comment.
        value = loadArtistAvatarBitmap(context, artist, 160, allowScan = true)
    }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CoverBox(avatar, Modifier.size(52.dp).clip(CircleShape))
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(artist.name, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                stringResource(R.string.artists_song_album_count, artist.songCount, artist.albumCount),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
private fun ArtistDetailPage(
    detail: ArtistDetailInfo?,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: ((AudioFile) -> Unit)?,
    onAlbumClick: (ArtistAlbumInfo) -> Unit,
    onHeadBarColorChange: (Color) -> Unit,
    navigationIcon: (@Composable () -> Unit)?,
    modifier: Modifier
) {
    // Nothing is drawn while the detail loads; a loaded artist with no songs gets a not-found
    // message instead of the page.
    if (detail == null) return
    if (detail.songs.isEmpty()) return CenteredMessage(stringResource(R.string.artists_not_found), modifier)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Bumped by onSaved after any image or video change; the image timestamp, the video path and,
    // through the timestamp, the theme key all recompute from it.
    val mediaVersion = remember { mutableIntStateOf(0) }
    val onSaved: () -> Unit = { mediaVersion.intValue++ }
    val imageStamp = remember(detail.name, mediaVersion.intValue) { findArtistImageFile(detail.name)?.lastModified() }
    val artistVideoPath = remember { mutableStateOf<String?>(null) }
    // The video path is looked up again when the artist or mediaVersion changes, and the frames
    // reload whenever the path value changes.
    LaunchedEffect(detail.name, mediaVersion.intValue) { artistVideoPath.value = findArtistVideoPath(detail) }
    val videoFrames by produceState<List<ArtistVideoFrameCacheEntry>?>(null, artistVideoPath.value) {
        value = loadArtistVideoFrames(artistVideoPath)
    }
    // The theme key holds the image timestamp and the first song's path, so a new custom image or
    // a different first song recomputes the colors from a 512px bitmap.
    val theme = rememberDetailTheme(
        "artist_theme:${detail.name}:$imageStamp:${detail.firstAudio?.path}",
        { c, key, bitmap -> resolveEffectiveCoverThemePair(c, key, bitmap) }
    ) { c -> loadArtistBitmap(c, detail, 512) }
    val tab = rememberSaveable { mutableStateOf(ArtistDetailTab.SONGS) }
    val showMenu = remember { mutableStateOf(false) }

    val imageDialogState = remember { mutableStateOf<MediaSaveDialogState?>(null) }
    val pendingSourceImageUri = remember { mutableStateOf<Uri?>(null) }
    // A picked image's URI is kept in pendingSourceImageUri while it is cropped, so the save
    // dialog can offer to delete that source; a failed crop clears it.
    val (launchImagePicker, renderImageDialogs) = rememberCoverPicker(
        stringResource(R.string.artists_edit_image),
        detail.songs,
        onImagePicked = { uri, colors, launcher ->
            pendingSourceImageUri.value = uri
            launchCropFromSource(context, colors, launcher, uri)
        },
        onSongPicked = { audio, colors, launcher, sheet ->
            pickArtistImageFromSongCover(context, audio.path, imageDialogState, colors, launcher, pendingSourceImageUri, sheet)
        },
        onCropFailed = { pendingSourceImageUri.value = null },
        onCropped = { uri -> handleArtistImageCropResult(context, detail.name, uri, onSaved, pendingSourceImageUri, imageDialogState) }
    )
    // The image controller's dialogs are the cover picker's own dialogs followed by the save
    // result dialog, whose delete removes the picked source image.
    val imagePicker = ArtistImagePickerController(launchImagePicker) {
        renderImageDialogs()
        MediaSaveDialog(imageDialogState) { uri -> deleteArtistImageSource(context, uri, imageDialogState) }
    }
    val videoDialogState = remember { mutableStateOf<MediaSaveDialogState?>(null) }
    // A cancelled pick gives a null URI and does nothing; otherwise the video is saved in this
    // page's scope, which reports in videoDialogState and calls onSaved.
    val videoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { saveArtistVideoAndShowResult(context, detail.name, uri, onSaved, videoDialogState) }
    }
    val videoPicker = ArtistVideoPickerController({ videoLauncher.launch("video/*") }) {
        MediaSaveDialog(videoDialogState) { uri -> deleteArtistVideoSource(context, uri, videoDialogState) }
    }

    // The header shows the cycling video frames when there are any, and the theme's cover bitmap
    // otherwise; the menu button opens this page's action menu.
    DetailPageScaffold(
        theme, detail.name, songCountWithDuration(detail.songs), ::ArtistDetailHeaderDragHandler,
        { showMenu.value = true }, onHeadBarColorChange, modifier, navigationIcon,
        headerImage = { imageModifier -> ArtistHeaderImage(theme.coverBitmap, videoFrames, imageModifier) }
    ) {
        item(key = "tabs") {
            PrimaryTabRow(selectedTabIndex = tab.value.ordinal) {
                ArtistDetailTab.entries.forEach { entry ->
                    Tab(selected = tab.value == entry, onClick = { tab.value = entry }, text = { Text(stringResource(entry.titleRes)) })
                }
            }
        }
        // Only the selected tab's rows are added to the list, keyed by song path or by "album:"
        // plus the album key so the keys of the two tabs never collide.
        when (tab.value) {
            ArtistDetailTab.SONGS -> detail.songs.forEach { audio ->
                item(key = audio.path) { DetailSongRow(audio, { onSongClick(audio) }, onSongMoreClick?.let { more -> { more(audio) } }) }
            }
            ArtistDetailTab.ALBUMS -> detail.albums.forEach { album ->
                item(key = "album:${album.key}") { AlbumRow(album) { onAlbumClick(album) } }
            }
        }
    }
    if (showMenu.value) {
        // The menu adapts to what exists: "remove custom image" only with a custom image file,
        // "modify" and "remove" video with a video, "add" video without one.
        val hasVideo = artistVideoPath.value != null
        // The remove actions delete the media and then call onSaved, so the header, theme and menu
        // update without leaving the page.
        ActionMenuDialog(
            null,
            listOfNotNull<Pair<String, () -> Any?>>(
                stringResource(R.string.artists_edit_image) to ImagePickerThunk(imagePicker, 0),
                if (imageStamp != null) stringResource(R.string.artists_remove_custom_image) to { removeArtistMedia(detail.name, image = true); onSaved() } else null,
                if (hasVideo) stringResource(R.string.artists_modify_artist_video) to ControllerThunk(videoPicker, 1)
                else stringResource(R.string.artists_add_artist_video) to ControllerThunk(videoPicker, 0),
                if (hasVideo) stringResource(R.string.artists_remove_artist_video) to { removeArtistMedia(detail.name, image = false); onSaved() } else null
            )
        ) { showMenu.value = false }
    }
    // Both controllers' dialogs are drawn at every composition; each stays hidden while its state
    // is null.
    imagePicker.renderDialogs()
    videoPicker.renderDialogs()
}

/** The artist's image, or (with an artist video) its frames in turn. */
@Composable
private fun ArtistHeaderImage(bitmap: Bitmap?, frames: List<ArtistVideoFrameCacheEntry>?, modifier: Modifier) {
    // Without frames the static image is shown; with frames the image changes every 1500ms.
    if (frames.isNullOrEmpty()) return CoverBox(bitmap, modifier)
    // The index is remembered per frame list, so a new list starts again at frame 0 and never
    // points past its end.
    var index by remember(frames) { mutableIntStateOf(0) }
    LaunchedEffect(frames) {
        while (true) {
            delay(1500)
            // The modulo wraps the index: with 3 frames it runs 0, 1, 2, 0.
            index = (index + 1) % frames.size
        }
    }
    CoverBox(frames[index].bitmap, modifier)
}

/** An album row of an artist's page: cover, name, song count. */
@Composable
private fun AlbumRow(album: ArtistAlbumInfo, onClick: () -> Unit) {
    val context = LocalContext.current
    // Keyed on the cover song, so the 160px cover reloads only when the album's cover song
    // changes.
    val cover by produceState<Bitmap?>(null, album.coverAudio) { value = loadAlbumCoverBitmap(context, album.coverAudio, 160) }
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CoverBox(cover, Modifier.size(56.dp))
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(album.name, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(stringResource(R.string.artists_song_count, album.songs.size), style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun AlbumDetailPage(
    detail: AlbumDetailInfo?,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: ((AudioFile) -> Unit)?,
    onHeadBarColorChange: (Color) -> Unit,
    navigationIcon: (@Composable () -> Unit)?,
    modifier: Modifier
) {
    if (detail == null) return
    // As on the artist page: nothing while loading, and a message when the album has no songs.
    if (detail.songs.isEmpty()) return CenteredMessage(stringResource(R.string.artists_album_not_found), modifier)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val videoVersion = remember { mutableIntStateOf(0) }
    // The video cover path is looked up again when the album or videoVersion changes; saving or
    // removing a video cover bumps videoVersion.
    val videoCoverPath by produceState<String?>(null, detail, videoVersion.intValue) { value = loadAlbumVideoCoverPath(context, detail) }
    val theme = rememberDetailTheme(
        "album_theme:${buildAlbumGroupKey(detail.name, detail.albumArtist)}:${detail.coverAudio?.path}",
        { c, key, bitmap -> resolveAlbumCoverThemePair(c, key, bitmap) }
    ) { c -> loadAlbumCoverBitmap(c, detail.coverAudio, 512) }
    val showMenu = remember { mutableStateOf(false) }
    val dialogState = remember { mutableStateOf<MediaSaveDialogState?>(null) }
    // A null URI (picker cancelled) is ignored; the save is handed the cover song's path and the
    // album name, and reports in dialogState.
    val videoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            saveAlbumVideoCover(detail.coverAudio?.path, detail.name, context, uri, { videoVersion.intValue++ }, dialogState)
        }
    }
    val albumVideoPicker = AlbumVideoPickerController({ videoLauncher.launch("video/*") }) {
        MediaSaveDialog(dialogState) { uri -> deleteAlbumVideoSource(context, uri, dialogState) }
    }
    // Blank parts are dropped before joining with " · ", so an album with no album artist and no
    // year shows only the song count and duration.
    val subtitle = listOf(
        detail.albumArtist,
        detail.year,
        stringResource(R.string.artists_song_count_with_duration, detail.songs.size, formatAudioDuration(detail.totalDurationMs))
    ).filter { it.isNotBlank() }.joinToString(" · ")
    DetailPageScaffold(
        theme, detail.name, subtitle, ::ArtistDetailHeaderDragHandler, { showMenu.value = true }, onHeadBarColorChange,
        modifier, navigationIcon,
        headerImage = { imageModifier -> AlbumVideoCover(videoCoverPath, theme.coverBitmap, imageModifier) }
    ) {
        detail.songs.forEach { audio ->
            item(key = audio.path) { DetailSongRow(audio, { onSongClick(audio) }, onSongMoreClick?.let { more -> { more(audio) } }) }
        }
    }
    if (showMenu.value) {
        // The menu offers exactly one action: add a video cover when none exists, or remove the
        // existing one.
        val path = videoCoverPath
        // Removing deletes the file directly and bumps videoVersion, which makes the video cover
        // path load again.
        ActionMenuDialog(
            null,
            listOf<Pair<String, () -> Any?>>(
                if (path == null) stringResource(R.string.artists_add_video_cover) to albumVideoPicker.launchPicker
                else stringResource(R.string.metadata_edit_remove_video_cover) to { File(path).delete(); videoVersion.intValue++ }
            )
        ) { showMenu.value = false }
    }
    // Drawn at every composition; it stays hidden while dialogState is null.
    albumVideoPicker.renderDialogs()
}

/** The album cover, with its looping video cover (muted) over it once the first frame is drawn. */
@Composable
private fun AlbumVideoCover(videoPath: String?, cover: Bitmap?, modifier: Modifier) {
    // The cover bitmap is drawn first, so it shows beneath the video until the video draws, and
    // shows alone when there is no video.
    Box(modifier) {
        CoverBox(cover, Modifier.fillMaxSize())
        if (videoPath != null) {
            val context = LocalContext.current
            val lifecycleOwner = LocalLifecycleOwner.current
            // Reset for each video path, so a new video stays hidden until its own first frame.
            val hasRenderedFirstFrame = remember(videoPath) { mutableStateOf(false) }
            // One player per video path, muted and looping, and it starts as soon as it is
            // prepared; a new path builds a new player.
            val player = remember(videoPath) {
                ExoPlayer.Builder(context).build().apply {
                    setMediaItem(MediaItem.fromUri(Uri.fromFile(File(videoPath))))
                    repeatMode = Player.REPEAT_MODE_ALL
                    volume = 0f
                    playWhenReady = true
                    prepare()
                }
            }
            // Keyed on the player, so when the path changes the old player's disposal runs before
            // the new one's effects start.
            DisposableEffect(player) { AlbumVideoCoverPlayerReleaser(player) }
            DisposableEffect(player) {
                val listener = AlbumVideoCoverPlayerListener(hasRenderedFirstFrame)
                player.addListener(listener)
                AlbumVideoCoverListenerDisposer(player, listener)
            }
            // The video pauses when the lifecycle owner pauses and plays again on resume; the
            // observer is removed when the effect is disposed.
            DisposableEffect(player, lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_PAUSE) player.pause() else if (event == Lifecycle.Event.ON_RESUME) player.play()
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                AlbumVideoCoverObserverRemover(lifecycleOwner, observer)
            }
            // The TextureView stays fully transparent until the flag handed to
            // AlbumVideoCoverPlayerListener is set, so the bitmap below shows through rather than
            // an empty view.
            AndroidView(
                factory = { viewContext -> TextureView(viewContext).also { player.setVideoTextureView(it) } },
                modifier = Modifier.fillMaxSize().alpha(if (hasRenderedFirstFrame.value) 1f else 0f)
            )
        }
    }
}
