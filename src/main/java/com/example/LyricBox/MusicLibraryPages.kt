/*
 * Opens the library's internal pages and moves between them, all through MutableStates shared with
 * the library screen. openQuickAccessPage leaves multi-select, collapses the inline lyric preview
 * if it is out, clears every detail key and return target, then sets internalPage to the tapped
 * tile's list page. MusicLibraryInternalPageHost reads internalPage on each composition, picks the
 * title, header and screen, and writes the same states when a row is tapped, while
 * parentInternalPage decides where Back goes. The list and detail screens share one
 * activity-scoped MusicLibraryPageViewModel and a cache key built from the audio files, so their
 * computed lists are kept while the host comes and goes.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/*
 * Quick access: the tile row above the song list, and the host that shows a tile's page (artists,
 * playlists, folders, genres, years, music recap) over the list, which stays where it was for Back.
 */

/** The library screen's page background; the shown page's key is the active one (onInternalPageOpen). */
internal val musicLibraryPageBackgroundController = MusicLibraryPageBackgroundController()

/** Leaves multi-select, collapses the inline lyric preview, and shows [access]'s page from its top. */
internal fun openQuickAccessPage(
    selectedPaths: SnapshotStateSet<String>,
    lastSelectedIndices: SnapshotStateList<Int>,
    isMultiSelectMode: MutableState<Boolean>,
    inlineMdxMixMenuVisible: MutableState<Boolean>,
    inlineLyricDisplaySelected: MutableState<Boolean>,
    lyricPreviewPrefs: SharedPreferences,
    inlineLyricDisplayResetToken: MutableState<Int>,
    scope: CoroutineScope,
    miniPlayerSettleJob: MutableState<Job?>,
    miniPlayerExpandProgress: MutableState<Float>,
    inlinePreviewDismissingOffscreen: MutableState<Boolean>,
    showInlineLyricPreview: MutableState<Boolean>,
    inlinePreviewOpeningVisualState: MutableState<PreviewVisualPreloadState?>,
    inlinePreviewOpeningPreprocessedLyricLines: MutableState<List<NewPreviewLyricLine>?>,
    inlinePreviewUseOffscreenDismissTravel: MutableState<Boolean>,
    miniPlayerDragTravelDistancePx: MutableState<Float>,
    internalArtistName: MutableState<String>,
    internalPlaylistId: MutableState<String?>,
    internalFolderPath: MutableState<String>,
    internalGenreKey: MutableState<String>,
    internalYearKey: MutableState<String>,
    internalAlbumName: MutableState<String>,
    internalAlbumReturnPage: MutableState<MusicLibraryInternalPage>,
    internalPage: MutableState<MusicLibraryInternalPage>,
    internalPlaylistReturnTarget: MutableState<PlaylistDetailReturnTarget?>,
    access: MusicLibraryQuickAccess
) {
    // Drops the song list's selection so it does not carry over into the page.
    selectedPaths.clear()
    lastSelectedIndices.clear()
    isMultiSelectMode.value = false
    inlineMdxMixMenuVisible.value = false
    // Collapses only when the preview is shown or partly dragged out; before that it reloads the
    // lyric display choice saved under KEY_PREVIEW_LYRIC_DISPLAY_SELECTED (false when unset) and
    // bumps the reset token.
    if (showInlineLyricPreview.value || miniPlayerExpandProgress.value > 0f) {
        inlineLyricDisplaySelected.value = lyricPreviewPrefs.getBoolean(KEY_PREVIEW_LYRIC_DISPLAY_SELECTED, false)
        inlineLyricDisplayResetToken.value += 1
        collapseInlineLyricPreview(
            scope, miniPlayerSettleJob, miniPlayerExpandProgress, inlinePreviewDismissingOffscreen, showInlineLyricPreview,
            inlinePreviewOpeningVisualState, inlinePreviewOpeningPreprocessedLyricLines,
            inlinePreviewUseOffscreenDismissTravel, miniPlayerDragTravelDistancePx
        )
    }
    // Clearing every key and return target means a tile never opens on a previous artist, folder,
    // genre, year or album, and Back from an album falls to NONE until a detail page records where
    // it came from.
    internalArtistName.value = ""
    internalPlaylistId.value = null
    internalFolderPath.value = ""
    internalGenreKey.value = ""
    internalYearKey.value = ""
    internalAlbumName.value = ""
    internalAlbumReturnPage.value = MusicLibraryInternalPage.NONE
    internalPlaylistReturnTarget.value = null
    // An exhaustive when over the tiles: a new MusicLibraryQuickAccess constant does not compile
    // until it is mapped here and in quickAccessIconRes.
    internalPage.value = when (access) {
        MusicLibraryQuickAccess.ARTISTS -> MusicLibraryInternalPage.ARTISTS
        MusicLibraryQuickAccess.PLAYLISTS -> MusicLibraryInternalPage.PLAYLISTS
        MusicLibraryQuickAccess.FOLDERS -> MusicLibraryInternalPage.FOLDERS
        MusicLibraryQuickAccess.GENRES -> MusicLibraryInternalPage.GENRES
        MusicLibraryQuickAccess.YEARS -> MusicLibraryInternalPage.YEARS
        MusicLibraryQuickAccess.MUSIC_RECAP -> MusicLibraryInternalPage.MUSIC_RECAP
    }
}

/** Where Back goes from [page]: a detail page to its list (an album to where it was opened from), a list to the songs. */
internal fun parentInternalPage(
    page: MusicLibraryInternalPage,
    albumReturnPage: MusicLibraryInternalPage,
    playlistReturnTarget: PlaylistDetailReturnTarget?
): MusicLibraryInternalPage = when (page) {
    // Each detail page returns to its own list page; list pages, MUSIC_RECAP and NONE fall to
    // NONE, the song list.
    MusicLibraryInternalPage.ARTIST_DETAIL -> MusicLibraryInternalPage.ARTISTS
    // The album's recorded origin: ARTIST_DETAIL when opened from an artist, NONE after
    // openQuickAccessPage reset it.
    MusicLibraryInternalPage.ALBUM_DETAIL -> albumReturnPage
    // Only a playlist opened from the library returns to the song list; any other target, null
    // included, returns to the playlist list.
    MusicLibraryInternalPage.PLAYLIST_DETAIL ->
        if (playlistReturnTarget == PlaylistDetailReturnTarget.LIBRARY) MusicLibraryInternalPage.NONE
        else MusicLibraryInternalPage.PLAYLISTS
    MusicLibraryInternalPage.FOLDER_DETAIL -> MusicLibraryInternalPage.FOLDERS
    MusicLibraryInternalPage.GENRE_DETAIL -> MusicLibraryInternalPage.GENRES
    MusicLibraryInternalPage.YEAR_DETAIL -> MusicLibraryInternalPage.YEARS
    else -> MusicLibraryInternalPage.NONE
}

/**
 * Maps each tile to its icon; this when is exhaustive in the same way as the one in
 * openQuickAccessPage.
 */
private fun quickAccessIconRes(access: MusicLibraryQuickAccess): Int = when (access) {
    MusicLibraryQuickAccess.ARTISTS -> R.drawable.ic_quick_access_artists
    MusicLibraryQuickAccess.PLAYLISTS -> R.drawable.ic_quick_access_playlists
    MusicLibraryQuickAccess.FOLDERS -> R.drawable.ic_quick_access_folders
    MusicLibraryQuickAccess.GENRES -> R.drawable.ic_quick_access_genres
    MusicLibraryQuickAccess.YEARS -> R.drawable.ic_quick_access_years
    MusicLibraryQuickAccess.MUSIC_RECAP -> R.drawable.ic_quick_access_music_recap
}

/** The quick-access tiles chosen in the settings (all by default). */
@Composable
internal fun MusicLibraryQuickAccessRow(tiles: List<MusicLibraryQuickAccess>, onOpen: (MusicLibraryQuickAccess) -> Unit) {
    // With no tiles chosen, nothing is drawn, not even the padded empty row.
    if (tiles.isEmpty()) return
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each tile is 72 dp wide with a 32 dp icon and a one-line label that is cut with an
        // ellipsis; the rounded clip also bounds the click ripple.
        items(tiles) { access ->
            Column(
                modifier = Modifier
                    .width(72.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onOpen(access) }
                    .padding(vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(painterResource(quickAccessIconRes(access)), contentDescription = null, modifier = Modifier.size(32.dp))
                Text(
                    stringResource(access.titleRes),
                    style = MaterialTheme.typography.labelMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * The internal page shown over the song list: a back row with the page's title, then the page.
 * Back (the row's arrow or the system's) goes to [parentInternalPage]; the page's cover background
 * follows the shown page (MusicLibraryPageFunction0Dispatcher → onInternalPageOpen / onInternalPageClose).
 */
@Composable
internal fun MusicLibraryInternalPageHost(
    internalPage: MutableState<MusicLibraryInternalPage>,
    internalArtistName: MutableState<String>,
    internalPlaylistId: MutableState<String?>,
    internalFolderPath: MutableState<String>,
    internalGenreKey: MutableState<String>,
    internalYearKey: MutableState<String>,
    internalAlbumName: MutableState<String>,
    internalAlbumReturnPage: MutableState<MusicLibraryInternalPage>,
    internalPlaylistReturnTarget: MutableState<PlaylistDetailReturnTarget?>,
    internalPlaylistRefreshSignal: MutableIntState,
    audioFiles: List<AudioFile>,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>,
    musicRecapState: MutableState<MusicRecapCachedState>,
    onPlaySongs: (songs: List<AudioFile>, start: AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
    onOpenArtist: (String) -> Unit,
    onOpenAlbum: (String) -> Unit
) {
    // The cast throws unless the composition's context is a ComponentActivity; the view model is
    // scoped to that activity, so its caches survive this host leaving composition.
    val activity = LocalContext.current as ComponentActivity
    val pageViewModel = remember(activity) { ViewModelProvider(activity)[MusicLibraryPageViewModel::class.java] }
    val page = internalPage.value
    // The fingerprint keys the view model's caches; detail entries are looked up as
    // "cacheKey|name", so a changed library misses the old entries instead of reusing them.
    val cacheKey = musicLibraryAudioFingerprint(audioFiles).toString()
    // The colour the shown page gives its head bar (from its cover).
    val headBarColor = remember(page) { mutableStateOf(Color.Unspecified) }
    // A detail page's song plays the page's songs from it.
    val onSongClick: (AudioFile) -> Unit = { audio ->
        val songs = when (page) {
            // An artist's songs come from the view model's cache; when that entry is not there
            // yet, songs is null and only the tapped song is played.
            MusicLibraryInternalPage.ARTIST_DETAIL -> pageViewModel.artistDetails["$cacheKey|${internalArtistName.value}"]?.songs
            // The album key is built with an empty album artist, matching the "" passed to
            // EmbeddedAlbumDetailScreen below.
            MusicLibraryInternalPage.ALBUM_DETAIL ->
                pageViewModel.albumDetails["$cacheKey|${buildAlbumGroupKey(internalAlbumName.value, "")}"]?.songs
            MusicLibraryInternalPage.FOLDER_DETAIL -> audioFiles.filter { folderOf(it) == internalFolderPath.value }
            MusicLibraryInternalPage.GENRE_DETAIL ->
                audioFiles.filter { it.genre.isNotBlank() && genreKeyOf(it) == internalGenreKey.value }
            // Folder, genre and year songs are filtered from the whole library on each tap, genres
            // skipping songs with a blank genre; if the list lacks the tapped song, only that song
            // is played.
            MusicLibraryInternalPage.YEAR_DETAIL -> audioFiles.filter { yearKeyOf(it) == internalYearKey.value }
            else -> null
        }
        onPlaySongs(songs?.takeIf { audio in it } ?: listOf(audio), audio)
    }
    // Sets a detail page's key and switches to that page in one step; used by the artist, folder,
    // genre and year lists.
    fun open(target: MusicLibraryInternalPage, key: MutableState<String>, value: String) {
        key.value = value
        internalPage.value = target
    }
    // Keyed on the page: a page change first disposes the old effect, running the dispatcher with
    // 1 for the old page, then runs it with 0 for the new one; leaving composition also runs it
    // with 1.
    DisposableEffect(page) {
        MusicLibraryPageFunction0Dispatcher(page, 0).invoke()
        onDispose { MusicLibraryPageFunction0Dispatcher(page, 1).invoke() }
    }
    // Captures this composition's page, so Back is resolved from the page currently shown.
    val goBack = {
        internalPage.value = parentInternalPage(page, internalAlbumReturnPage.value, internalPlaylistReturnTarget.value)
    }
    // While the host is composed, the system Back steps through parentInternalPage instead of
    // leaving the screen.
    BackHandler(onBack = goBack)
    // Detail pages show their key as the title; a folder shows only the last path segment, and
    // NONE shows nothing.
    val title = when (page) {
        MusicLibraryInternalPage.ARTISTS -> stringResource(R.string.artists_title)
        MusicLibraryInternalPage.ARTIST_DETAIL -> internalArtistName.value
        MusicLibraryInternalPage.ALBUM_DETAIL -> internalAlbumName.value
        MusicLibraryInternalPage.PLAYLISTS, MusicLibraryInternalPage.PLAYLIST_DETAIL -> stringResource(R.string.playlist_title)
        MusicLibraryInternalPage.FOLDERS -> stringResource(R.string.folder_title)
        MusicLibraryInternalPage.FOLDER_DETAIL -> File(internalFolderPath.value).name
        MusicLibraryInternalPage.GENRES -> stringResource(R.string.genre_title)
        MusicLibraryInternalPage.GENRE_DETAIL -> internalGenreKey.value
        MusicLibraryInternalPage.YEARS -> stringResource(R.string.year_title)
        MusicLibraryInternalPage.YEAR_DETAIL -> internalYearKey.value
        MusicLibraryInternalPage.MUSIC_RECAP -> stringResource(R.string.music_recap_title)
        MusicLibraryInternalPage.NONE -> ""
    }
    // The page background controller's colour wins when it has a spec; otherwise the theme
    // background is used.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = musicLibraryPageBackgroundController.spec?.backgroundColor ?: MaterialTheme.colorScheme.background
    ) {
        // The playlist screens draw their own header and get goBack; the recap uses the host
        // header without a colour; the other pages use the host header tinted by headBarColor.
        when (page) {
            MusicLibraryInternalPage.PLAYLISTS -> EmbeddedPlaylistsScreen(
                audioFiles = audioFiles,
                pageViewModel = pageViewModel,
                refreshSignal = internalPlaylistRefreshSignal.intValue,
                onPlaylistClick = { playlistId ->
                    internalPlaylistId.value = playlistId
                    internalPlaylistReturnTarget.value = PlaylistDetailReturnTarget.PLAYLIST_LIST
                    internalPage.value = MusicLibraryInternalPage.PLAYLIST_DETAIL
                },
                onBack = goBack
            )
            // A null playlist id is passed as an empty string.
            MusicLibraryInternalPage.PLAYLIST_DETAIL -> EmbeddedPlaylistDetailScreen(
                playlistId = internalPlaylistId.value.orEmpty(),
                audioFiles = audioFiles,
                refreshSignal = internalPlaylistRefreshSignal.intValue,
                onPlaySongs = onPlaySongs,
                onSongMoreClick = onSongMoreClick,
                onPlaylistUpdated = { internalPlaylistRefreshSignal.intValue += 1 },
                onBack = goBack
            )
            MusicLibraryInternalPage.MUSIC_RECAP -> Column(modifier = Modifier.fillMaxSize()) {
                InternalPageHeader(title, goBack)
                // The recap reads its cached state and writes changes back to musicRecapState, so
                // its results are kept across page changes.
                EmbeddedMusicRecapScreen(
                    audioFiles = audioFiles,
                    cachedState = musicRecapState.value,
                    onCachedStateChange = { musicRecapState.value = it },
                    onArtistClick = onOpenArtist,
                    onAlbumClick = onOpenAlbum
                )
            }
            // With no internal page, only the background surface is drawn.
            MusicLibraryInternalPage.NONE -> Unit
            // The artist, album, folder, genre and year pages, under the host's head bar.
            else -> Column(modifier = Modifier.fillMaxSize()) {
                // headBarColor is reset to Unspecified on each page change, so list pages get a
                // plain header and detail pages tint it once they report a colour.
                InternalPageHeader(title, goBack, headBarColor.value)
                when (page) {
                    // Each list screen gets its view-model cache map and the cache key, so a list
                    // already built for this library is reused.
                    MusicLibraryInternalPage.ARTISTS -> EmbeddedArtistsScreen(
                        audioFiles, pageViewModel.artistLists, cacheKey, artistSplitWhitelist, featuringKeywords,
                        onArtistClick = { open(MusicLibraryInternalPage.ARTIST_DETAIL, internalArtistName, it) }
                    )
                    // Opening an album from an artist records ARTIST_DETAIL as its origin, so Back
                    // returns to the artist.
                    MusicLibraryInternalPage.ARTIST_DETAIL -> EmbeddedArtistDetailScreen(
                        audioFiles, internalArtistName.value, pageViewModel.artistDetails, cacheKey, artistSplitWhitelist,
                        featuringKeywords, onSongClick, onSongMoreClick,
                        onAlbumClick = { album ->
                            internalAlbumReturnPage.value = MusicLibraryInternalPage.ARTIST_DETAIL
                            open(MusicLibraryInternalPage.ALBUM_DETAIL, internalAlbumName, album.name)
                        },
                        onHeadBarColorChange = { headBarColor.value = it }
                    )
                    // The album detail is opened with an empty album artist, the same as the key
                    // used for its songs in onSongClick.
                    MusicLibraryInternalPage.ALBUM_DETAIL -> EmbeddedAlbumDetailScreen(
                        audioFiles, internalAlbumName.value, "", pageViewModel.albumDetails, cacheKey, onSongClick,
                        onSongMoreClick, onHeadBarColorChange = { headBarColor.value = it }
                    )
                    MusicLibraryInternalPage.FOLDERS -> EmbeddedFoldersScreen(
                        audioFiles, pageViewModel.folderLists, cacheKey,
                        onFolderClick = { open(MusicLibraryInternalPage.FOLDER_DETAIL, internalFolderPath, it) }
                    )
                    // Folder, genre and year details take their key and the whole library and
                    // report their head bar colour; tapping a song plays that page's filtered
                    // songs.
                    MusicLibraryInternalPage.FOLDER_DETAIL -> EmbeddedFolderDetailScreen(
                        audioFiles, internalFolderPath.value, onSongClick, onSongMoreClick,
                        onHeadBarColorChange = { headBarColor.value = it }
                    )
                    MusicLibraryInternalPage.GENRES -> EmbeddedGenresScreen(
                        audioFiles, pageViewModel.genreLists, cacheKey,
                        onGenreClick = { open(MusicLibraryInternalPage.GENRE_DETAIL, internalGenreKey, it) }
                    )
                    MusicLibraryInternalPage.GENRE_DETAIL -> EmbeddedGenreDetailScreen(
                        audioFiles, internalGenreKey.value, onSongClick, onSongMoreClick,
                        onHeadBarColorChange = { headBarColor.value = it }
                    )
                    MusicLibraryInternalPage.YEARS -> EmbeddedYearsScreen(
                        audioFiles, pageViewModel.yearLists, cacheKey,
                        onYearClick = { open(MusicLibraryInternalPage.YEAR_DETAIL, internalYearKey, it) }
                    )
                    MusicLibraryInternalPage.YEAR_DETAIL -> EmbeddedYearDetailScreen(
                        audioFiles, internalYearKey.value, onSongClick, onSongMoreClick,
                        onHeadBarColorChange = { headBarColor.value = it }
                    )
                    else -> Unit
                }
            }
        }
    }
}

/**
 * Default Unspecified background leaves the row without a fill.
 */
@Composable
private fun InternalPageHeader(title: String, onBack: () -> Unit, color: Color = Color.Unspecified) {
    Row(
        modifier = Modifier.fillMaxWidth().background(color).padding(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The arrow calls the same Back as the system button.
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = stringResource(R.string.common_back))
        }
        // The title stays on one line, cut with an ellipsis when long.
        Text(title, style = MaterialTheme.typography.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
