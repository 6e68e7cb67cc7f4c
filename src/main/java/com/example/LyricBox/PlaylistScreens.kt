/*
 * Backs the Playlists page and a playlist's detail page, along with the detail-page parts that
 * folder, genre and year pages also call. The list page loads through refreshEmbeddedPlaylists
 * into a group of MutableStates. It keeps one snapshot in the page view model, keyed by its tab
 * key and the library fingerprint, and reuses it until either changes or a forced reload. The menu
 * dialogs change data through PlaylistRepository or the PlaylistSettings preferences, then reload.
 * The detail page loads one playlist with refreshEmbeddedPlaylistDetail and matches its song refs
 * to the library by path. It sorts them by a per-page sort kept in the same preferences, and lays
 * them out in portrait or landscape under colours taken from the cover.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.QueueMusic
import androidx.compose.material.icons.automirrored.rounded.Sort
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ---------------------------------------------------------------------------------------------
// The collection-detail kit: header and actions (PlaylistScreenFunction3Dispatcher), the detail
// song sort (SortTypeDispatcher), song rows and the cover theme. Playlists, folders, genres and
// years share it.
// ---------------------------------------------------------------------------------------------

private const val PLAYLIST_SETTINGS = "PlaylistSettings"
/**
 * Keys inside the PlaylistSettings preferences: the Playlists page's sort, the five-star list's
 * own cover path, and the prefix that readCollectionSortType and storeCollectionSortType add to a
 * page name (for example "collection_sort_folder").
 */
private const val KEY_PLAYLIST_SORT_TYPE = "playlist_sort_type"
private const val KEY_FIVE_STAR_COVER_PATH = "five_star_cover_path"
private const val KEY_COLLECTION_SORT_PREFIX = "collection_sort_"

/**
 * Every reader and writer here goes through this one private preferences file, so a value stored
 * by one helper is the value the others read back.
 */
private fun playlistSettings(context: Context) = context.getSharedPreferences(PLAYLIST_SETTINGS, Context.MODE_PRIVATE)

/** A detail page's song sort as its page saved it ("playlist", "folder", "genre" or "year"). */
internal fun readCollectionSortType(context: Context, page: String): CollectionSongSortType =
    playlistSettings(context).getString(KEY_COLLECTION_SORT_PREFIX + page, null)
        ?.let { name -> CollectionSongSortType.entries.find { it.name == name } } ?: CollectionSongSortType.ADD_TIME

/**
 * Shared by the four set…DetailSort functions. The only difference between them is the page name,
 * which picks the key that readCollectionSortType later reads with the same name.
 */
private fun storeCollectionSortType(
    context: Context,
    page: String,
    state: MutableState<CollectionSongSortType>,
    sortType: CollectionSongSortType,
): Any {
    // The state changes first, so the page re-sorts at once. apply() then writes the preference in
    // the background without blocking the caller.
    state.value = sortType
    playlistSettings(context).edit().putString(KEY_COLLECTION_SORT_PREFIX + page, sortType.name).apply()
    // Unit returned as Any, matching the Any result that the set…DetailSort wrappers declare.
    return Unit
}

/** The playlist detail's sort menu (SortTypeDispatcher 0). */
internal fun setPlaylistDetailSort(context: Context, state: MutableState<CollectionSongSortType>, sortType: CollectionSongSortType): Any =
    storeCollectionSortType(context, "playlist", state, sortType)

/** The folder detail's sort menu (SortTypeDispatcher 1). */
internal fun setFolderDetailSort(context: Context, state: MutableState<CollectionSongSortType>, sortType: CollectionSongSortType): Any =
    storeCollectionSortType(context, "folder", state, sortType)

/** The genre detail's sort menu (SortTypeDispatcher 2). */
internal fun setGenreDetailSort(context: Context, state: MutableState<CollectionSongSortType>, sortType: CollectionSongSortType): Any =
    storeCollectionSortType(context, "genre", state, sortType)

/** The year detail's sort menu (SortTypeDispatcher 3). */
internal fun setYearDetailSort(context: Context, state: MutableState<CollectionSongSortType>, sortType: CollectionSongSortType): Any =
    storeCollectionSortType(context, "year", state, sortType)

/** The years page's sort choice (ActionThunk case 3): shown and kept; the menu closes. */
internal fun selectYearSort(type: YearSortType, prefs: SharedPreferences, sortState: MutableState<YearSortType>, menuState: MutableState<Boolean>): Any {
    // Same order as selectGenreSort: show the new sort, store its enum name (read back by name on
    // the years page), then close the menu.
    sortState.value = type
    prefs.edit().putString(KEY_YEAR_SORT_TYPE, type.name).apply()
    menuState.value = false
    return Unit
}

/** The genres page's sort choice (ActionThunk's last case): shown and kept; the menu closes. */
internal fun selectGenreSort(type: GenreSortType, prefs: SharedPreferences, sortState: MutableState<GenreSortType>, menuState: MutableState<Boolean>): Any {
    // The enum name is stored, so renaming a GenreSortType entry would make an older stored value
    // unreadable by name.
    sortState.value = type
    prefs.edit().putString(KEY_GENRE_SORT_TYPE, type.name).apply()
    menuState.value = false
    return Unit
}

/** Name: by title; add time: the collection's own order; year: oldest first, then by title. */
internal fun sortCollectionSongs(songs: List<PlaylistResolvedSong>, sortType: CollectionSongSortType): List<AudioFile> = when (sortType) {
    // Lowercasing makes the title order ignore case. sortedBy is stable, so equal titles keep the
    // order they had in the input.
    CollectionSongSortType.NAME -> songs.sortedBy { it.audio.displayTitle.lowercase() }
    // addedAt first, then sortOrder to break ties. Favourites get addedAt equal to their index
    // (loadPlaylistDetail), and five-star songs get the song's own addedTime.
    CollectionSongSortType.ADD_TIME -> songs.sortedWith(compareBy({ it.ref.addedAt }, { it.ref.sortOrder }))
    // Reads the year from its first four characters: "1999-05-01" gives 1999. A year that does not
    // parse, such as "" or "n/a", becomes Int.MAX_VALUE, so those songs go after all dated ones
    // and are ordered by title among themselves.
    CollectionSongSortType.YEAR -> songs.sortedWith(
        compareBy({ it.audio.year.take(4).toIntOrNull() ?: Int.MAX_VALUE }, { it.audio.displayTitle.lowercase() })
    )
}.map { it.audio }

/**
 * The collapsed bar of a detail page (kind 0 of PlaylistScreenFunction3Dispatcher): [text] is the
 * title; the sort button opens the sort choice ([showSortMenu]: shown, [sortType]: current sort,
 * [action]: picks one).
 */
@Composable
internal fun CollectionDetailHeaderContent(
    text: String,
    action: (CollectionSongSortType) -> Any?,
    showSortMenu: MutableState<Boolean>,
    sortType: MutableState<CollectionSongSortType>,
    theme: CollectionDetailTheme,
    scope: AnimatedVisibilityScope,
): Any {
    // animateEnterExit is only available inside an AnimatedVisibilityScope, which is why the row
    // is built inside with(scope).
    with(scope) {
        Row(modifier = Modifier.fillMaxWidth().animateEnterExit(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = text,
                color = theme.onBackgroundColor,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // The same button as in the expanded action row. Portrait only shows one of the two at
            // a time (see CollapsedHeader and PlaylistDetailPortraitContent).
            CollectionSortButton(action, showSortMenu, sortType, theme)
        }
    }
    // Returns Unit through the Any result type, like the other content functions in this kit.
    return Unit
}

/** The expanded header's action row (kind 1): [text] (the song count) and the sort button. */
@Composable
internal fun CollectionDetailActionsContent(
    text: String,
    action: (CollectionSongSortType) -> Any?,
    showSortMenu: MutableState<Boolean>,
    sortType: MutableState<CollectionSongSortType>,
    theme: CollectionDetailTheme,
    scope: AnimatedVisibilityScope,
): Any {
    // Runs under the caller's AnimatedVisibility scope, like the collapsed bar, so the row fades
    // in and out with it.
    with(scope) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).animateEnterExit(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets the count text take all the width left over, which pushes the sort
            // button to the end of the row.
            Text(text = text, color = theme.onBackgroundColor, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
            CollectionSortButton(action, showSortMenu, sortType, theme)
        }
    }
    // Unit returned as Any, the same as CollectionDetailHeaderContent.
    return Unit
}

/**
 * Shared by both header forms: shows the current sort's name and opens a one-tap ChoiceDialog with
 * every CollectionSongSortType.
 */
@Composable
private fun CollectionSortButton(
    action: (CollectionSongSortType) -> Any?,
    showSortMenu: MutableState<Boolean>,
    sortType: MutableState<CollectionSongSortType>,
    theme: CollectionDetailTheme,
) {
    // A tap only raises showSortMenu. The dialog itself is drawn further down, in whichever
    // composition reads that flag.
    TextButton(onClick = { showSortMenu.value = true }) {
        Icon(Icons.AutoMirrored.Rounded.Sort, contentDescription = null, tint = theme.accentColor)
        Spacer(Modifier.width(6.dp))
        // The label comes from the state's current value, so it changes as soon as the sort action
        // writes a new type into sortType.
        Text(stringResource(sortType.value.displayNameRes), color = theme.accentColor)
    }
    // The flag is cleared before action runs, so the dialog closes even if the chosen sort makes
    // the page recompose or throw.
    if (showSortMenu.value) {
        ChoiceDialog(
            title = stringResource(R.string.playlist_sort),
            options = CollectionSongSortType.entries,
            label = { stringResource(it.displayNameRes) },
            selected = sortType.value,
            onSelect = {
                showSortMenu.value = false
                action(it)
            },
            onDismiss = { showSortMenu.value = false },
        )
    }
}

/** One song of a detail list: title, artist and album, and a "more" button. */
@Composable
internal fun PlaylistSongRow(
    file: AudioFile,
    onClick: () -> Unit,
    onMoreClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentColor: Color,
) {
    // The whole row is clickable for play. The trailing IconButton handles its own taps, so "more"
    // does not also play the song.
    Row(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight keeps the text column to the width left after the icon button, so long titles
        // get an ellipsis instead of pushing the button out.
        Column(modifier = Modifier.weight(1f)) {
            Text(file.displayTitle, color = contentColor, style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Second line: artist and album joined by a middle dot, at 70% alpha so it reads as
            // secondary.
            Text(
                "${file.displayArtist} · ${file.displayAlbum}",
                color = contentColor.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        IconButton(onClick = onMoreClick) {
            // The "more" icon uses contentColor too, so it follows the cover-derived theme on
            // detail pages.
            Icon(Icons.Rounded.MoreVert, contentDescription = stringResource(R.string.common_more), tint = contentColor)
        }
    }
}

/**
 * A detail page's colours from its cover (the collection's own image, else [coverAudio]'s cover),
 * kept under [cacheKey]; the app's colours while it loads or without a cover.
 */
@Composable
internal fun rememberCollectionDetailTheme(cacheKey: String, customCoverPath: String?, coverAudio: AudioFile?): CollectionDetailTheme {
    // The context is captured for the IO loaders, which run inside produceState and outside
    // composition.
    val context = LocalContext.current
    val colors = MaterialTheme.colorScheme
    // The page counts as dark when the app background's luminance is under 0.5. That picks which
    // of the resolver's two colours is used.
    val isDarkTheme = colorLuminance(colors.background) < 0.5f
    // Starts as null. Each change of cache key, own cover path, cover song path or dark/light mode
    // starts a fresh load.
    val cover = produceState<Pair<Bitmap, Color>?>(null, cacheKey, customCoverPath, coverAudio?.path, isDarkTheme) {
        value = withContext(Dispatchers.IO) {
            // With no bitmap the whole result is null, and the page keeps the app's own
            // background.
            val bitmap = CollectionCoverBitmapLoader(context, customCoverPath.orEmpty(), coverAudio).invoke(this) ?: return@withContext null
            // The resolver gets cacheKey, so colours for the same key can be reused.
            val pair = CollectionDetailThemeResolver(context, cacheKey, bitmap).invoke(this)
            // Keeps the bitmap for the header and picks the variant that matches the current theme
            // brightness.
            bitmap to if (isDarkTheme) pair.darkColor else pair.lightColor
        }
    }.value
    // Until the load finishes, or when there is no cover, the app background colour is used.
    val backgroundColor = cover?.second ?: colors.background
    // Text colour is derived from the background and reused as the accent, so buttons and text
    // share one colour that stays readable on the cover tint.
    val onBackgroundColor = rememberMonochromeUiColor(backgroundColor)
    // coverBitmap may be null. PlaylistCoverBox then shows its placeholder icon.
    return CollectionDetailTheme(cover?.first, backgroundColor, onBackgroundColor, onBackgroundColor, isDarkTheme)
}

/**
 * Moves the portrait detail header by [deltaY] within [-maxCollapsePx, 0]; returns the amount
 * taken (0 when it is already at that end).
 */
fun playlistDetailPortraitDragHeader(maxCollapsePx: Float, headerOffsetPx: MutableState<Float>, deltaY: Float): Float {
    // The offset lives in [-maxCollapsePx, 0]: 0 is fully open and -maxCollapsePx is fully
    // collapsed.
    val old = headerOffsetPx.value
    // With maxCollapsePx 600: old -100 and delta -50 give -150; old -580 and delta -50 clamp to
    // -600; old 0 and delta +30 stay at 0.
    val new = (old + deltaY).coerceIn(-maxCollapsePx, 0f)
    headerOffsetPx.value = new
    // For the three cases above this returns -50, -20 and 0: the part of the drag that was
    // actually applied, not the requested delta.
    return new - old
}

/**
 * A list dialog with no confirm button: a tap on a row calls onSelect straight away, and closing
 * the dialog is up to the caller's callbacks.
 */
@Composable
private fun <T> ChoiceDialog(
    title: String,
    options: List<T>,
    label: @Composable (T) -> String,
    selected: T?,
    onSelect: (T) -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside or pressing back goes to onDismiss, the same as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                // Options show in list order. The whole row is the click target, not just the
                // radio button.
                options.forEach { option ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { onSelect(option) }.padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Radio buttons only appear when a current choice is given. The page menus
                        // pass null and show plain rows.
                        if (selected != null) RadioButton(selected = option == selected, onClick = null)
                        // The radio's onClick is null, so a tap on it falls through to the row's
                        // clickable and reaches onSelect only once.
                        Text(label(option), modifier = Modifier.padding(start = 8.dp, top = 8.dp, bottom = 8.dp))
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss, content = PlaylistScreensTextLambdas.pickerCancelText) },
    )
}

// ---------------------------------------------------------------------------------------------
// The playlists page (the library's PLAYLISTS quick-access page).
// ---------------------------------------------------------------------------------------------

internal fun fiveStarSongsValue(state: MutableState<List<AudioFile>>): List<AudioFile> = state.value

/**
 * Plain read of the state; no copy is made.
 */
internal fun favoriteEntriesValue(state: MutableState<List<LocalPlaylistEntry>>): List<LocalPlaylistEntry> = state.value

/**
 * Setters used by the page's dialogs to show or close their sheet. Each just writes the flag, and
 * the screen reacts on the next composition.
 */
internal fun setCreateSheetShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

/**
 * Same as setCreateSheetShown, for the delete sheet.
 */
internal fun setDeleteSheetShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

/**
 * Same, for the export sheet.
 */
internal fun setExportSheetShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

/**
 * An absent key, or a name that no longer matches an entry, falls back to CREATED_AT.
 */
internal fun readPlaylistSortType(context: Context): PlaylistSortType =
    playlistSettings(context).getString(KEY_PLAYLIST_SORT_TYPE, null)
        ?.let { name -> PlaylistSortType.entries.find { it.name == name } } ?: PlaylistSortType.CREATED_AT

/** The built-ins first (favourites, five stars), then the user's playlists in [sortType]'s order. */
internal fun sortPlaylists(playlists: List<PlaylistSummary>, sortType: PlaylistSortType): List<PlaylistSummary> {
    // partition keeps input order within each half. The built-in half has at most the two fixed
    // ids.
    val (builtIns, own) = playlists.partition { it.playlistId == FAVORITES_PLAYLIST_ID || it.playlistId == FIVE_STAR_PLAYLIST_ID }
    // Sorting by the Boolean "is not favourites" puts false first, so favourites come before five
    // stars however they arrived.
    return builtIns.sortedBy { it.playlistId != FAVORITES_PLAYLIST_ID } + when (sortType) {
        // Oldest first. The built-ins carry createdAt 0, but they were split off before this sort.
        PlaylistSortType.CREATED_AT -> own.sortedBy { it.createdAt }
        // Case-insensitive, so "abc" and "Abc" sit next to each other, in their input order.
        PlaylistSortType.NAME -> own.sortedBy { it.name.lowercase() }
        // Largest count first. Equal counts keep their previous order because the sort is stable.
        PlaylistSortType.SONG_COUNT -> own.sortedByDescending { it.songCount }
    }
}

/**
 * Rating is a string: " 5 " counts after trimming, but "5.0" or "4.5" do not.
 */
internal fun isFiveStarSong(audio: AudioFile): Boolean = audio.rating.trim() == "5"

fun saveFiveStarPlaylistCoverPath(context: Context, path: String?) {
    // The old path is read before the overwrite, so the file it points to can be removed
    // afterwards.
    val old = readFiveStarPlaylistCoverPath(context)
    // A null path makes SharedPreferences drop the key, and readFiveStarPlaylistCoverPath then
    // returns null.
    playlistSettings(context).edit().putString(KEY_FIVE_STAR_COVER_PATH, path).apply()
    // The replaced image was this app's own copy.
    old?.takeIf { it != path }?.let { File(it).delete() }
}

/**
 * Null when no own cover has been stored.
 */
fun readFiveStarPlaylistCoverPath(context: Context): String? = playlistSettings(context).getString(KEY_FIVE_STAR_COVER_PATH, null)

/** Copies the image at [sourceUri] to `filesDir/playlist_covers`; its path, or null when it cannot be read. */
suspend fun copyPlaylistCoverToPrivateStorage(context: Context, playlistId: String, sourceUri: Uri): String? = withContext(Dispatchers.IO) {
    // Any failure (no permission, missing source, full disk) becomes null instead of an exception
    // for the caller.
    runCatching {
        // mkdirs() is harmless when the folder already exists.
        val dir = File(context.filesDir, "playlist_covers").apply { mkdirs() }
        // A new name each time, so no cache shows the old image under it.
        val target = File(dir, "${playlistId}_${System.currentTimeMillis()}.jpg")
        // copied is null when the resolver gives no stream, and then the path below is not
        // returned.
        val copied = context.contentResolver.openInputStream(sourceUri)?.use { input -> target.outputStream().use { input.copyTo(it) } }
        // A zero-length copy is also treated as a failure, so an unreadable image never becomes a
        // cover path.
        target.takeIf { copied != null && it.length() > 0L }?.absolutePath
    }.getOrNull()
}

/**
 * Loads the favourites, the five-star songs, every playlist (hidden ones flagged) and each one's
 * cover song into the page's states, or takes them from [pageViewModel] when the library is
 * unchanged since (unless [force]).
 */
internal suspend fun CoroutineScope.refreshEmbeddedPlaylists(
    pageViewModel: MusicLibraryPageViewModel,
    playlistsCacheTabKey: String,
    context: Context,
    sourceSongs: List<AudioFile>,
    repository: PlaylistRepository,
    builtinFavoritesName: String,
    favoriteEntries: MutableState<List<LocalPlaylistEntry>>,
    fiveStarSongs: MutableState<List<AudioFile>>,
    playlists: MutableState<List<PlaylistSummary>>,
    playlistCovers: MutableState<Map<String, AudioFile>>,
    isLoading: MutableState<Boolean>,
    currentSort: MutableState<PlaylistSortType>,
    force: Boolean = false,
) {
    // The key joins the tab key, which already carries the refresh signal, with the library
    // fingerprint. A change of either misses the cache.
    val cacheKey = "$playlistsCacheTabKey@${musicLibraryAudioFingerprint(sourceSongs)}"
    // With force the cached snapshot is ignored even when the key matches, for changes such as the
    // hidden flags that the key does not reflect.
    val snapshot = pageViewModel.playlistLists[cacheKey]?.takeIf { !force } ?: run {
        // The loading flag is only raised on a real load. A cache hit goes straight to publishing.
        isLoading.value = true
        val entries = LocalPlaylistStore.loadFavoriteEntries(context)
        // The five-star list is computed from the given songs, not stored.
        val fiveStar = sourceSongs.filter(::isFiveStarSong)
        // The repository supplies favourites and user lists. The five-star summary is appended
        // here with its cover from these preferences and its hidden flag from the store's row.
        val summaries = repository.loadPlaylistSummaries(builtinFavoritesName, entries.size) + PlaylistSummary(
            FIVE_STAR_PLAYLIST_ID,
            context.getString(R.string.playlist_five_star_name),
            fiveStar.size,
            0L,
            readFiveStarPlaylistCoverPath(context),
            repository.isHidden(FIVE_STAR_PLAYLIST_ID),
        )
        // Maps a playlist id to the song whose cover stands in for the playlist. Lists with no
        // song found in the library get no entry.
        val covers = HashMap<String, AudioFile>()
        summaries.forEach { summary ->
            val songs = if (summary.playlistId == FIVE_STAR_PLAYLIST_ID) fiveStar else {
                // Null for an unknown id gives an empty list, so that playlist just has no cover
                // song.
                repository.loadPlaylistDetail(summary.playlistId, entries, builtinFavoritesName)
                    ?.let { resolvePlaylistSongs(it.songRefs, sourceSongs) }.orEmpty()
            }
            // The first song after resolvePlaylistSongs sorts by sortOrder, with refs missing from
            // the library skipped.
            songs.firstOrNull()?.let { covers[summary.playlistId] = it }
        }
        // Snapshots store summaries in load order. Sorting happens when publishing, so a cached
        // snapshot follows the current sort.
        MusicLibraryPlaylistPageSnapshot(entries, fiveStar, summaries, covers).also {
            // Clearing first keeps only one snapshot in the view model, the latest one.
            pageViewModel.playlistLists.clear()
            pageViewModel.playlistLists[cacheKey] = it
        }
    }
    // The four lists are published one after another, then loading is switched off so the
    // empty-text check sees the final data.
    favoriteEntries.value = snapshot.favoriteEntries
    fiveStarSongs.value = snapshot.fiveStarSongs
    playlists.value = sortPlaylists(snapshot.playlists, currentSort.value)
    playlistCovers.value = snapshot.playlistCoverAudioMap
    isLoading.value = false
}

/**
 * The Playlists page: favourites, five stars and the user's playlists (hidden ones left out), with
 * the page menu (create, sort, hide, delete, export, import). [refreshSignal] changes when
 * playlists or favourites changed elsewhere.
 */
@Composable
internal fun EmbeddedPlaylistsScreen(
    audioFiles: List<AudioFile>,
    pageViewModel: MusicLibraryPageViewModel,
    refreshSignal: Int,
    onPlaylistClick: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // All the page state below lives in this composition. The refresh helpers write it through the
    // MutableState handles passed to them.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One repository per screen instance. It holds only the application context and the store file
    // handle.
    val repository = remember { PlaylistRepository(context) }
    val favoritesName = stringResource(R.string.playlist_favorites_name)
    val favoriteEntries = remember { mutableStateOf<List<LocalPlaylistEntry>>(emptyList()) }
    val fiveStarSongs = remember { mutableStateOf<List<AudioFile>>(emptyList()) }
    val playlists = remember { mutableStateOf<List<PlaylistSummary>>(emptyList()) }
    val playlistCovers = remember { mutableStateOf<Map<String, AudioFile>>(emptyMap()) }
    val isLoading = remember { mutableStateOf(true) }
    // Starts with the stored sort, so the first load comes out already sorted.
    val currentSort = remember { mutableStateOf(readPlaylistSortType(context)) }
    val showMenu = remember { mutableStateOf(false) }
    val showCreateSheet = remember { mutableStateOf(false) }
    val showDeleteSheet = remember { mutableStateOf(false) }
    val showHideSheet = remember { mutableStateOf(false) }
    val showExportSheet = remember { mutableStateOf(false) }
    val showSortSheet = remember { mutableStateOf(false) }
    // A new refreshSignal makes a new cache key, so changes made elsewhere are not hidden by the
    // cached snapshot.
    val cacheKey = "playlists#$refreshSignal"
    // Read here, so a change of the library's (snapshot) list reloads the page.
    val libraryFingerprint = musicLibraryAudioFingerprint(audioFiles)

    // Keyed on the fingerprint and the signal: either change cancels a running load and starts
    // again.
    LaunchedEffect(libraryFingerprint, refreshSignal) {
        // toList() hands the loader its own list, so changes to audioFiles during the load do not
        // reach it.
        refreshEmbeddedPlaylists(
            pageViewModel, cacheKey, context, audioFiles.toList(), repository, favoritesName, favoriteEntries, fiveStarSongs,
            playlists, playlistCovers, isLoading, currentSort,
        )
    }
    // OpenMultipleDocuments gives an empty list when the picker is cancelled, and then nothing
    // runs.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        if (uris.isNotEmpty()) scope.launch {
            importPlaylistsAndRefresh(
                repository, uris, audioFiles, favoritesName, context, scope, pageViewModel, cacheKey, favoriteEntries,
                fiveStarSongs, playlists, playlistCovers, isLoading, currentSort,
            )
        }
    }
    // Used after hiding: the cache key does not change there, so force = true is what brings in
    // the new hidden flags.
    fun forceRefresh() = scope.launch {
        refreshEmbeddedPlaylists(
            pageViewModel, cacheKey, context, audioFiles, repository, favoritesName, favoriteEntries, fiveStarSongs,
            playlists, playlistCovers, isLoading, currentSort, force = true,
        )
    }

    // Hidden lists are filtered out of the page only. The hide dialog below still lists every
    // playlist.
    val visible = remember(playlists.value) { playlists.value.filterNot { it.hidden } }
    Column(modifier = modifier.fillMaxSize()) {
        PageTopBar(stringResource(R.string.playlist_title), MaterialTheme.colorScheme.onBackground, onBack) {
            IconButton(onClick = { setCreateSheetShown(showCreateSheet, true) }) {
                Icon(Icons.Rounded.Add, contentDescription = stringResource(R.string.playlist_create))
            }
            IconButton(onClick = { showMenu.value = true }) {
                Icon(Icons.Rounded.MoreVert, contentDescription = stringResource(R.string.common_more))
            }
        }
        // The empty text waits for loading to finish, so it does not flash before the first load.
        if (visible.isEmpty() && !isLoading.value) {
            Text(stringResource(R.string.playlist_hide_empty), modifier = Modifier.padding(24.dp))
        }
        // Rebuilt only when the visible list or the click handler changes, so the LazyColumn keeps
        // the same item lambda between recompositions.
        val itemContent = remember(visible, onPlaylistClick) {
            PlaylistItemContent(visible, { onPlaylistClick(it.playlistId) }, playlistCovers).content
        }
        // weight(1f) gives the list whatever height the top bar and the empty text leave.
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // Items are keyed by playlist id, so rows keep their state when the sort order
            // changes.
            items(
                count = visible.size,
                key = PlaylistKeyLambda({ it.playlistId }, visible),
                contentType = PlaylistContentTypeLambda(defaultPlaylistKey, visible),
                itemContent = itemContent,
            )
        }
    }

    if (showMenu.value) {
        // Each menu entry names the sheet flag it opens. Import has none and opens the system
        // document picker instead.
        val actions = listOf(
            R.string.playlist_create to showCreateSheet,
            R.string.playlist_sort to showSortSheet,
            R.string.playlist_hide to showHideSheet,
            R.string.playlist_delete to showDeleteSheet,
            R.string.playlist_export to showExportSheet,
            R.string.playlist_import to null,
        )
        // A tap closes the menu first, then either raises the chosen sheet's flag or starts the
        // import picker with the playlist MIME types.
        ChoiceDialog(
            title = stringResource(R.string.playlist_title),
            options = actions,
            label = { stringResource(it.first) },
            selected = null,
            onSelect = { (_, sheet) ->
                showMenu.value = false
                if (sheet != null) sheet.value = true
                else importLauncher.launch(arrayOf("audio/x-mpegurl", "audio/mpegurl", "application/vnd.apple.mpegurl", "application/x-mpegurl"))
            },
            onDismiss = { showMenu.value = false },
        )
    }
    // NameDialog passes a trimmed, non-blank name. createEmbeddedPlaylist gets the page state to
    // reload.
    if (showCreateSheet.value) {
        NameDialog(
            title = stringResource(R.string.playlist_create),
            initial = "",
            confirmText = stringResource(R.string.playlist_create_confirm),
            onConfirm = { name ->
                scope.launch {
                    createEmbeddedPlaylist(
                        repository, name, showCreateSheet, scope, pageViewModel, cacheKey, context, audioFiles, favoritesName,
                        favoriteEntries, fiveStarSongs, playlists, playlistCovers, isLoading, currentSort,
                    )
                }
            },
            onDismiss = { setCreateSheetShown(showCreateSheet, false) },
        )
    }
    // The current sort is shown as selected. A choice re-sorts the list already loaded, with no
    // reload, and stores the choice for later visits.
    if (showSortSheet.value) {
        ChoiceDialog(
            title = stringResource(R.string.playlist_sort),
            options = PlaylistSortType.entries,
            label = { stringResource(it.displayNameRes) },
            selected = currentSort.value,
            onSelect = { sortType ->
                showSortSheet.value = false
                currentSort.value = sortType
                playlistSettings(context).edit().putString(KEY_PLAYLIST_SORT_TYPE, sortType.name).apply()
                playlists.value = sortPlaylists(playlists.value, sortType)
            },
            onDismiss = { showSortSheet.value = false },
        )
    }
    // Only user playlists are offered: the two built-ins cannot be deleted.
    if (showDeleteSheet.value) {
        PlaylistChoiceDialog(
            title = stringResource(R.string.playlist_choose_delete_playlist),
            playlists = playlists.value.filter { it.playlistId != FAVORITES_PLAYLIST_ID && it.playlistId != FIVE_STAR_PLAYLIST_ID },
            initial = emptySet(),
            confirm = PlaylistScreensTextLambdas.deletePlaylistsConfirmText,
            dismiss = PlaylistScreensTextLambdas.deletePlaylistsCancelText,
            onConfirm = { targets, _ ->
                scope.launch {
                    // Runs in the page scope, so the delete continues even after the dialog
                    // closes.
                    deleteEmbeddedPlaylists(
                        targets, repository, showDeleteSheet, scope, pageViewModel, cacheKey, context, audioFiles, favoritesName,
                        favoriteEntries, fiveStarSongs, playlists, playlistCovers, isLoading, currentSort,
                    )
                }
            },
            onDismiss = { setDeleteSheetShown(showDeleteSheet, false) },
        )
    }
    // Built-ins can be hidden too. The ticks start at the lists hidden now.
    if (showHideSheet.value) {
        PlaylistChoiceDialog(
            title = stringResource(R.string.playlist_choose_hide_playlist),
            playlists = playlists.value,
            initial = playlists.value.filter { it.hidden }.map { it.playlistId }.toSet(),
            confirm = PlaylistScreensTextLambdas.hidePlaylistsConfirmText,
            dismiss = PlaylistScreensTextLambdas.hidePlaylistsCancelText,
            onConfirm = { targets, _ ->
                scope.launch {
                    // The whole id list goes with the ticked set, so an unticked list is set
                    // visible. Confirming with nothing ticked unhides them all.
                    repository.setPlaylistsHidden(playlists.value.map { it.playlistId }, targets.map { it.playlistId }.toSet(), favoritesName)
                    showHideSheet.value = false
                    // Starts a forced reload in its own coroutine once the flags are written.
                    forceRefresh()
                }
            },
            onDismiss = { showHideSheet.value = false },
        )
    }
    // Any playlist, built-ins included, can be exported. The dialog also asks for the file format.
    if (showExportSheet.value) {
        PlaylistChoiceDialog(
            title = stringResource(R.string.playlist_export),
            playlists = playlists.value,
            initial = emptySet(),
            confirm = PlaylistScreensTextLambdas.exportPlaylistsConfirmText,
            dismiss = PlaylistScreensTextLambdas.exportPlaylistsCancelText,
            withFormat = true,
            onConfirm = { targets, format ->
                scope.launch {
                    exportEmbeddedPlaylists(
                        targets, repository, favoritesName, audioFiles, context, format, fiveStarSongs, favoriteEntries, showExportSheet,
                    )
                }
            },
            onDismiss = { setExportSheetShown(showExportSheet, false) },
        )
    }
}

/** One row of the Playlists page: cover (own image, else [coverSource]'s), name and song count. */
@Composable
internal fun PlaylistListItem(summary: PlaylistSummary, coverSource: AudioFile?, onClick: () -> Unit) {
    // The cover is decoded at the pixel size of the 56 dp box, as given by the screen density.
    val context = LocalContext.current
    val sizePx = with(LocalDensity.current) { 56.dp.roundToPx() }
    val cover = produceState<Bitmap?>(null, summary.coverImagePath, coverSource?.path) {
        value = withContext(Dispatchers.IO) { loadCollectionCoverBitmap(context, summary.coverImagePath, coverSource, sizePx) }
    }.value
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The placeholder icon is shown while loading, or when there is neither an own cover nor a
        // cover song.
        PlaylistCoverBox(cover, Modifier.size(56.dp))
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(summary.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Only the favourites row gets the small icon after its name.
                if (summary.playlistId == FAVORITES_PLAYLIST_ID) {
                    Image(
                        painterResource(rememberFavoritePlaylistIconRes()),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 6.dp).size(16.dp),
                    )
                }
            }
            Text(stringResource(R.string.playlist_song_count, summary.songCount), style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun PlaylistCoverBox(cover: Bitmap?, modifier: Modifier) {
    // The clip gives the image and the placeholder background the same rounded corners.
    Box(
        modifier = modifier.clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        if (cover != null) {
            // Crop fills the box, trimming any part of the image that does not fit its aspect.
            Image(cover.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Icon(Icons.AutoMirrored.Rounded.QueueMusic, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
private fun PageTopBar(title: String, contentColor: Color, onBack: () -> Unit, actions: @Composable RowScope.() -> Unit) {
    // Back button, a title that takes the free width, then the caller's actions at the end.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = stringResource(R.string.common_back), tint = contentColor)
        }
        Text(
            title,
            color = contentColor,
            style = MaterialTheme.typography.titleLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // actions runs in this Row's scope, so callers can use weight, as the portrait header
        // does.
        actions()
    }
}

@Composable
private fun NameDialog(title: String, initial: String, confirmText: String, onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
    // remember has no key, so initial is only read when the dialog first appears. Typed text
    // survives recomposition.
    val name = remember { mutableStateOf(initial) }
    // Raised by a blank confirm and cleared by the tip's button.
    val showRequired = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                label = { Text(stringResource(R.string.playlist_name_hint)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            )
        },
        confirmButton = {
            TextButton(onClick = { if (name.value.isBlank()) showRequired.value = true else onConfirm(name.value.trim()) }) { Text(confirmText) }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = PlaylistScreensTextLambdas.cancelText) },
    )
    // Shown over the name dialog, which stays open beneath so the user can type a name.
    if (showRequired.value) {
        TipDialog(
            PlaylistScreensTextLambdas.nameRequiredTipTitle,
            stringResource(R.string.playlist_name_required),
            PlaylistScreensTextLambdas.nameRequiredTipConfirmText,
        ) { showRequired.value = false }
    }
}

@Composable
private fun TipDialog(
    title: @Composable () -> Unit,
    message: String,
    confirm: @Composable RowScope.() -> Unit,
    onDismiss: () -> Unit,
) {
    // A tip has a single button, and both it and a dismiss call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title,
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onDismiss, content = confirm) },
    )
}

/** Playlists to tick (and, for export, the file format). */
@Composable
private fun PlaylistChoiceDialog(
    title: String,
    playlists: List<PlaylistSummary>,
    initial: Set<String>,
    confirm: @Composable RowScope.() -> Unit,
    dismiss: @Composable RowScope.() -> Unit,
    withFormat: Boolean = false,
    onConfirm: (List<PlaylistSummary>, PlaylistExportFormat) -> Unit,
    onDismiss: () -> Unit,
) {
    // The ticks start at initial when the dialog opens and then belong to the dialog. Later
    // changes to initial are not picked up.
    val checked = remember { mutableStateOf(initial) }
    // Export format defaults to M3U8. The other dialogs never read it, though onConfirm still
    // receives it.
    val format = remember { mutableStateOf(PlaylistExportFormat.M3U8) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // With an empty list only this message shows. The confirm button can still be
                // pressed unless the format section is on.
                if (playlists.isEmpty()) Text(stringResource(R.string.playlist_empty))
                playlists.forEach { playlist ->
                    val isChecked = playlist.playlistId in checked.value
                    // A row tap adds the id if it was unticked and removes it if it was ticked,
                    // based on the state read when the row was drawn.
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(onClick = playlistClickAction({ id ->
                            checked.value = if (isChecked) checked.value - id else checked.value + id
                        }, playlist)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // onCheckedChange is null, so the row's clickable handles the toggle and a
                        // tap is not counted twice.
                        Checkbox(checked = isChecked, onCheckedChange = null)
                        Text(playlist.name, modifier = Modifier.padding(8.dp))
                    }
                }
                // Only the export dialog shows the format choice, one radio row per
                // PlaylistExportFormat.
                if (withFormat) {
                    Text(stringResource(R.string.playlist_choose_format), style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 12.dp))
                    PlaylistExportFormat.entries.forEach { option ->
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable { format.value = option },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            RadioButton(selected = format.value == option, onClick = null)
                            Text(".${option.extension}", modifier = Modifier.padding(8.dp))
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(playlists.filter { it.playlistId in checked.value }, format.value) },
                enabled = withFormat.not() || checked.value.isNotEmpty(),
                content = confirm,
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = dismiss) },
    )
}

// ---------------------------------------------------------------------------------------------
// A playlist's detail page.
// ---------------------------------------------------------------------------------------------

/**
 * Reloads one playlist (five stars: the library's songs rated 5) into [detail], and counts in
 * [missingCount] its songs that are not in [audioFiles] or whose file is gone.
 */
internal suspend fun refreshEmbeddedPlaylistDetail(
    scope: CoroutineScope,
    context: Context,
    playlistId: String,
    audioFiles: List<AudioFile>,
    repository: PlaylistRepository,
    favoritesName: String,
    isLoading: MutableState<Boolean>,
    favoriteEntries: MutableState<List<LocalPlaylistEntry>>,
    fiveStarSongs: MutableState<List<AudioFile>>,
    detail: MutableState<PlaylistDetail?>,
    missingCount: MutableState<Int>,
) {
    // Raised before any work, so the tap-blocking overlay covers the whole reload.
    isLoading.value = true
    favoriteEntries.value = LocalPlaylistStore.loadFavoriteEntries(context)
    // Five-star songs come from the given library each time, not from stored data.
    fiveStarSongs.value = audioFiles.filter(::isFiveStarSong)
    // The five-star detail is built here with sortOrder equal to library position and each song's
    // own addedTime. Every other id goes through the repository.
    val loaded = if (playlistId == FIVE_STAR_PLAYLIST_ID) {
        PlaylistDetail(
            playlistId,
            context.getString(R.string.playlist_five_star_name),
            readFiveStarPlaylistCoverPath(context),
            fiveStarSongs.value.mapIndexed { index, audio -> PlaylistSongRef(audio.path, index, audio.addedTime) },
        )
    } else {
        // Favourites use the entries just loaded above, so the order matches LocalPlaylistStore.
        repository.loadPlaylistDetail(playlistId, favoriteEntries.value, favoritesName)
    }
    // A set of library paths for fast membership checks in the count below.
    val libraryPaths = audioFiles.mapTo(HashSet()) { it.path }
    // The file checks touch the disk, so they run on the IO dispatcher.
    missingCount.value = withContext(Dispatchers.IO) {
        // For example, 10 refs with 2 not in the library and 1 whose file was deleted give 3. A
        // ref that fits both cases counts once. An unknown playlist gives 0.
        loaded?.songRefs?.count { it.audioPath !in libraryPaths || !File(it.audioPath).exists() } ?: 0
    }
    // The detail is published after the count, so the page never shows new songs with an old
    // unavailable count.
    detail.value = loaded
    isLoading.value = false
}

/** Opens the crop step on [sourceUri] for [playlistId]'s cover; the cropped image reaches [cropLauncher]. */
fun launchPlaylistCropFromSource(
    context: Context,
    playlistId: String,
    cropThemeColors: AppUCropThemeColors?,
    cropLauncher: ActivityResultLauncher<Intent>,
    sourceUri: Uri,
) {
    // playlistId is not passed on. The crop result comes back through cropLauncher, whose callback
    // already knows the id.
    launchCropFromSource(context, cropThemeColors, cropLauncher, sourceUri)
}

/** SwitchThunk's "open the playlist cover picker". */
internal fun openPlaylistCoverPicker(controller: PlaylistCoverPickerController): Any {
    // Only opens the source choice. The dialogs appear the next time renderDialogs is composed.
    controller.launchPicker()
    return Unit
}

/**
 * The cover choice of a playlist: one of its [songs]' covers or an image from the system picker,
 * cropped, then saved by savePlaylistCoverCrop ([onSaved] after). Errors go to [errorMessage].
 */
@Composable
internal fun rememberPlaylistCoverPickerController(
    playlistId: String,
    songs: List<AudioFile>,
    repository: PlaylistRepository,
    favoritesName: String,
    errorMessage: MutableState<String?>,
    onSaved: () -> Unit,
): PlaylistCoverPickerController {
    // Each remembered state below belongs to the caller's composition. The caller has to compose
    // renderDialogs for the sheets to appear.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val cropThemeColors = rememberAppUCropThemeColors()
    val showSourceSheet = remember { mutableStateOf(false) }
    val showMusicLibraryCoverSheet = remember { mutableStateOf(false) }
    // The messages are read here because launcher callbacks run outside composition, where
    // stringResource cannot be called.
    val saveFailedText = stringResource(R.string.playlist_cover_save_failed)
    val cropFailedText = stringResource(R.string.playlist_cover_crop_failed)
    val outputMissingText = stringResource(R.string.playlist_cover_crop_output_missing)
    // RESULT_OK with an output URI saves the crop. RESULT_OK without one reports a missing output.
    // A cancel does nothing, and any other code reports a failed crop.
    val cropLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> result.data?.data?.let { output ->
                scope.launch { savePlaylistCoverCrop(context, playlistId, output, repository, favoritesName, saveFailedText, onSaved, errorMessage) }
            } ?: run { errorMessage.value = outputMissingText }
            Activity.RESULT_CANCELED -> Unit
            else -> errorMessage.value = cropFailedText
        }
    }
    // GetContent returns null on cancel. A picked image goes to the crop step first, and is only
    // saved from the crop result.
    val imageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) launchPlaylistCropFromSource(context, playlistId, cropThemeColors, cropLauncher, uri)
    }
    // The controller is rebuilt on each recomposition. Its lambdas close over the remembered
    // states above, so they stay valid.
    return PlaylistCoverPickerController(
        launchPicker = { showSourceSheet.value = true },
        renderDialogs = {
            if (showSourceSheet.value) {
                // Choosing a source closes this sheet first. The library source then opens the
                // song list, and the system source opens the image picker.
                ChoiceDialog(
                    title = stringResource(R.string.playlist_edit_cover),
                    options = listOf(R.string.metadata_edit_cover_source_library, R.string.metadata_edit_cover_source_system),
                    label = { stringResource(it) },
                    selected = null,
                    onSelect = { source ->
                        showSourceSheet.value = false
                        if (source == R.string.metadata_edit_cover_source_library) showMusicLibraryCoverSheet.value = true
                        else imageLauncher.launch("image/*")
                    },
                    onDismiss = { showSourceSheet.value = false },
                )
            }
            if (showMusicLibraryCoverSheet.value) {
                // Lists the songs handed in, in the caller's order, labelled by title.
                ChoiceDialog(
                    title = stringResource(R.string.metadata_edit_cover_source_library),
                    options = songs,
                    label = { it.displayTitle },
                    selected = null,
                    onSelect = { song ->
                        scope.launch {
                            // Runs in this composition's scope, with the same crop launcher and
                            // error state as the system-image path.
                            PlaylistCoverUploader(
                                context, song.path, saveFailedText, errorMessage, playlistId, cropThemeColors, cropLauncher,
                                showMusicLibraryCoverSheet,
                            ).invoke(this)
                        }
                    },
                    onDismiss = { showMusicLibraryCoverSheet.value = false },
                )
            }
        },
    )
}

/**
 * A playlist's page: cover header, its songs in the chosen sort (a tap plays them from that song;
 * "more" hands the song to [onSongMoreClick]), the unavailable count, and the menu (rename, cover,
 * delete). [onPlaylistUpdated] runs after each change; [onBack] also after a delete.
 */
@Composable
internal fun EmbeddedPlaylistDetailScreen(
    playlistId: String,
    audioFiles: List<AudioFile>,
    refreshSignal: Int,
    onPlaySongs: (songs: List<AudioFile>, start: AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
    onPlaylistUpdated: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The rest of this page's state is remembered here, so it lives as long as the page stays
    // composed.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repository = remember { PlaylistRepository(context) }
    val favoritesName = stringResource(R.string.playlist_favorites_name)
    val isLoading = remember { mutableStateOf(true) }
    val favoriteEntries = remember { mutableStateOf<List<LocalPlaylistEntry>>(emptyList()) }
    val fiveStarSongs = remember { mutableStateOf<List<AudioFile>>(emptyList()) }
    val detail = remember { mutableStateOf<PlaylistDetail?>(null) }
    val missingCount = remember { mutableStateOf(0) }
    // Reads the sort stored under the "playlist" page, which is what setPlaylistDetailSort writes.
    val sortType = remember { mutableStateOf(readCollectionSortType(context, "playlist")) }
    val showSortMenu = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }
    val showRenameSheet = remember { mutableStateOf(false) }
    val showUnavailableTip = remember { mutableStateOf(false) }
    // When it is non-null the delete confirmation shows. It also holds the summary that is passed
    // to the delete.
    val deleteTarget = remember { mutableStateOf<PlaylistSummary?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }

    // The fingerprint is read during composition, so a library change restarts the effect below.
    val libraryFingerprint = musicLibraryAudioFingerprint(audioFiles)
    // Keyed on the id as well, so moving to another playlist reloads. The effect's own scope is
    // passed in and ends with it.
    LaunchedEffect(playlistId, libraryFingerprint, refreshSignal) {
        refreshEmbeddedPlaylistDetail(
            this, context, playlistId, audioFiles.toList(), repository, favoritesName, isLoading, favoriteEntries, fiveStarSongs, detail, missingCount,
        )
    }
    // Null before the first load and after a load of an unknown id. isLoading tells these two
    // apart.
    val current = detail.value
    if (current == null) {
        Column(modifier = modifier.fillMaxSize()) {
            PageTopBar("", MaterialTheme.colorScheme.onBackground, onBack) {}
            // "Not found" only shows once loading has finished.
            if (!isLoading.value) Text(stringResource(R.string.playlist_not_found), modifier = Modifier.padding(24.dp))
        }
        // Returning early also skips the menus and dialogs below, none of which make sense without
        // a playlist.
        return
    }
    // Refs with no matching library song are dropped here. They are the ones counted as
    // unavailable.
    val songs = remember(current, libraryFingerprint, sortType.value) {
        val byPath = audioFiles.associateBy { it.path }
        sortCollectionSongs(current.songRefs.mapNotNull { ref -> byPath[ref.audioPath]?.let { PlaylistResolvedSong(ref, it) } }, sortType.value)
    }
    // The cover path is part of the cache key, so a new or cleared cover brings new colours.
    // Without an own cover, the first sorted song's cover is used.
    val theme = rememberCollectionDetailTheme("playlist:$playlistId:${current.coverImagePath}", current.coverImagePath, songs.firstOrNull())
    // Remembered once. The 0 is the index the doc of setPlaylistDetailSort gives for this page.
    val sortAction = remember { SortTypeDispatcher(context, sortType, 0) }
    // After a cover is saved, the caller is told first, then this page reloads its own detail.
    val coverPicker = rememberPlaylistCoverPickerController(playlistId, songs, repository, favoritesName, errorMessage) {
        onPlaylistUpdated()
        runPlaylistCoverRefresh(
            scope, context, playlistId, audioFiles, repository, favoritesName, isLoading, favoriteEntries, fiveStarSongs, detail, missingCount,
        )
    }
    // A tap plays the whole sorted list, starting at the tapped song.
    val onSongClick: (AudioFile) -> Unit = { audio -> onPlaySongs(songs, audio) }
    val countText = stringResource(R.string.playlist_song_count, songs.size)

    // The background is drawn here from the theme, behind both layouts.
    BoxWithConstraints(modifier = modifier.fillMaxSize().background(theme.backgroundColor)) {
        // Wider than tall means landscape, for example a 900×400 dp window. A square window gets
        // the portrait layout.
        if (maxWidth > maxHeight) {
            PlaylistDetailLandscapeContent(
                current, songs, countText, missingCount.value, theme, sortAction, showSortMenu, sortType,
                onBack, { showMenu.value = true }, { showUnavailableTip.value = true }, onSongClick, onSongMoreClick,
            )
        } else {
            PlaylistDetailPortraitContent(
                current, songs, countText, missingCount.value, theme, sortAction, showSortMenu, sortType,
                onBack, { showMenu.value = true }, { showUnavailableTip.value = true }, onSongClick, onSongMoreClick,
            )
        }
        // The overlay is drawn last, so it sits above the content and takes every pointer event
        // while loading.
        if (isLoading.value) {
            // Taps wait while the playlist reloads.
            Box(modifier = Modifier.fillMaxSize().pointerInput(Unit, remember { BlockPlaylistClickThroughHandler() }))
        }
    }

    // Built-ins can only change their cover. Rename and delete are left out of their menu.
    val isBuiltIn = playlistId == FAVORITES_PLAYLIST_ID || playlistId == FIVE_STAR_PLAYLIST_ID
    if (showMenu.value) {
        // Menu entries depend on the playlist: removing the cover is only offered when an own
        // cover is set.
        val actions = buildList {
            if (!isBuiltIn) add(R.string.playlist_edit_name)
            add(R.string.playlist_edit_cover)
            if (current.coverImagePath != null) add(R.string.playlist_remove_custom_cover)
            if (!isBuiltIn) add(R.string.playlist_delete_this)
        }
        // Entries are string resource ids, and the when below dispatches on that same id.
        ChoiceDialog(
            title = current.name,
            options = actions,
            label = { stringResource(it) },
            selected = null,
            onSelect = { action ->
                showMenu.value = false
                when (action) {
                    // Every choice is handled after showMenu is cleared, so the menu is gone
                    // before a sheet or picker opens.
                    R.string.playlist_edit_name -> showRenameSheet.value = true
                    R.string.playlist_edit_cover -> openPlaylistCoverPicker(coverPicker)
                    R.string.playlist_remove_custom_cover -> clearEmbeddedPlaylistCover(
                        scope, context, playlistId, audioFiles, repository, favoritesName, onPlaylistUpdated, isLoading,
                        favoriteEntries, fiveStarSongs, detail, missingCount,
                    )
                    else -> deleteTarget.value = PlaylistSummary(playlistId, current.name, current.songRefs.size, 0L, current.coverImagePath)
                }
            },
            onDismiss = { showMenu.value = false },
        )
    }
    // Has to be composed on every pass, or the picker's source and song sheets never show.
    coverPicker.renderDialogs()
    // The rename dialog starts with the current name. NameDialog only reads it when the dialog
    // opens.
    if (showRenameSheet.value) {
        NameDialog(
            title = stringResource(R.string.playlist_edit_name),
            initial = current.name,
            confirmText = stringResource(R.string.playlist_rename_confirm),
            onConfirm = { name ->
                renameEmbeddedPlaylist(
                    scope, repository, playlistId, name, favoritesName, onPlaylistUpdated, showRenameSheet, context, audioFiles,
                    isLoading, favoriteEntries, fiveStarSongs, detail, missingCount,
                )
            },
            onDismiss = { showRenameSheet.value = false },
        )
    }
    // Confirming hands the target, the update callback and onBack to the delete, and clears
    // deleteTarget through the state passed in.
    deleteTarget.value?.let { target ->
        AlertDialog(
            onDismissRequest = { deleteTarget.value = null },
            title = PlaylistScreensTextLambdas.deletePlaylistTitle,
            text = PlaylistScreensTextLambdas.deletePlaylistMessage,
            confirmButton = {
                TextButton(
                    onClick = { deleteEmbeddedPlaylist(scope, repository, target, onPlaylistUpdated, onBack, deleteTarget) },
                    content = PlaylistScreensTextLambdas.deletePlaylistConfirmText,
                )
            },
            dismissButton = { TextButton(onClick = { deleteTarget.value = null }, content = PlaylistScreensTextLambdas.cancelText) },
        )
    }
    // Opened by tapping the unavailable-count line in the song list.
    if (showUnavailableTip.value) {
        TipDialog(
            PlaylistScreensTextLambdas.unavailableTipTitle,
            stringResource(R.string.playlist_unavailable_tip),
            PlaylistScreensTextLambdas.unavailableTipConfirmText,
        ) { showUnavailableTip.value = false }
    }
    // Any message set by the cover picker shows here until it is dismissed.
    errorMessage.value?.let { message ->
        TipDialog(
            PlaylistScreensTextLambdas.errorTipTitle,
            message,
            PlaylistScreensTextLambdas.errorTipConfirmText,
        ) { errorMessage.value = null }
    }
}

/** Portrait: a header (cover, name) that a drag collapses into the top bar, then the songs. */
@Composable
internal fun PlaylistDetailPortraitContent(
    detail: PlaylistDetail,
    songs: List<AudioFile>,
    countText: String,
    missingCount: Int,
    theme: CollectionDetailTheme,
    sortAction: SortTypeDispatcher,
    showSortMenu: MutableState<Boolean>,
    sortType: MutableState<CollectionSongSortType>,
    onBack: () -> Unit,
    onMenuClick: () -> Unit,
    onUnavailableClick: () -> Unit,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
) {
    // The open header is 220 dp tall. Its height in pixels is also the largest collapse.
    val headerHeight = 220.dp
    val maxCollapsePx = with(LocalDensity.current) { headerHeight.toPx() }
    val headerOffsetPx = remember { mutableStateOf(0f) }
    // Collapsed once past half the height. At a density of 2.75, 220 dp is 605 px, so the bar
    // turns at an offset of -302.5 px or less.
    val collapsed by remember { derivedStateOf { headerOffsetPx.value <= -maxCollapsePx / 2f } }
    val density = LocalDensity.current
    // Remembered per collapse size, so a new density gives a handler with the new limit.
    val dragHandler = remember(maxCollapsePx) { PlaylistDetailHeaderDragHandler(maxCollapsePx, headerOffsetPx) }
    Column(modifier = Modifier.fillMaxSize()) {
        PageTopBar("", theme.onBackgroundColor, onBack) {
            // The title and sort button show in the top bar only when collapsed. The weight keeps
            // the menu button at the end.
            CollapsedHeader(collapsed, detail.name, sortAction, showSortMenu, sortType, theme, Modifier.weight(1f))
            IconButton(onClick = onMenuClick) {
                Icon(Icons.Rounded.MoreVert, contentDescription = stringResource(R.string.common_more), tint = theme.onBackgroundColor)
            }
        }
        // The header's height is the full height plus the (negative) offset: at -200 px of 605, it
        // is 405 px tall. clipToBounds trims the cover and name as it shrinks.
        Column(
            modifier = Modifier.fillMaxWidth()
                .height(with(density) { (maxCollapsePx + headerOffsetPx.value).coerceAtLeast(0f).toDp() })
                .clipToBounds()
                .pointerInput(maxCollapsePx, dragHandler),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The cover comes from the theme, which falls back to the first song's cover when
            // there is no own image.
            PlaylistCoverBox(theme.coverBitmap, Modifier.size(160.dp))
            Text(
                detail.name,
                color = theme.onBackgroundColor,
                style = MaterialTheme.typography.headlineSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 12.dp, start = 16.dp, end = 16.dp),
            )
        }
        // The count and sort row is only shown while open. Collapsed, the sort button lives in the
        // top bar instead, so it appears in one place only.
        AnimatedVisibility(visible = !collapsed) {
            PlaylistScreenFunction3Dispatcher(countText, sortAction, showSortMenu, sortType, theme, 1).invoke(this, currentComposer, 0)
        }
        // Unlike the header, the list is not clipped or moved. It gets the space left below.
        DetailSongList(songs, missingCount, theme, onUnavailableClick, landscape = false, onSongClick, onSongMoreClick)
    }
}

@Composable
private fun CollapsedHeader(
    visible: Boolean,
    title: String,
    sortAction: SortTypeDispatcher,
    showSortMenu: MutableState<Boolean>,
    sortType: MutableState<CollectionSongSortType>,
    theme: CollectionDetailTheme,
    modifier: Modifier,
) {
    // The Box holds the weight, so the top bar keeps its layout while the content animates in and
    // out.
    Box(modifier = modifier) {
        AnimatedVisibility(visible = visible) {
            PlaylistScreenFunction3Dispatcher(title, sortAction, showSortMenu, sortType, theme, 0).invoke(this, currentComposer, 0)
        }
    }
}

/** Landscape: cover, name and actions on the left, the songs on the right. */
@Composable
internal fun PlaylistDetailLandscapeContent(
    detail: PlaylistDetail,
    songs: List<AudioFile>,
    countText: String,
    missingCount: Int,
    theme: CollectionDetailTheme,
    sortAction: SortTypeDispatcher,
    showSortMenu: MutableState<Boolean>,
    sortType: MutableState<CollectionSongSortType>,
    onBack: () -> Unit,
    onMenuClick: () -> Unit,
    onUnavailableClick: () -> Unit,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
) {
    // Left column 40% for the cover and actions, right 60% for the songs.
    Row(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.weight(0.4f).padding(bottom = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            PageTopBar(detail.name, theme.onBackgroundColor, onBack) {
                IconButton(onClick = onMenuClick) {
                    Icon(Icons.Rounded.MoreVert, contentDescription = stringResource(R.string.common_more), tint = theme.onBackgroundColor)
                }
            }
            PlaylistCoverBox(theme.coverBitmap, Modifier.size(160.dp))
            // Always visible: the wrapper is only there to provide the AnimatedVisibilityScope
            // that the action row needs for animateEnterExit.
            AnimatedVisibility(visible = true) {
                PlaylistScreenFunction3Dispatcher(countText, sortAction, showSortMenu, sortType, theme, 1).invoke(this, currentComposer, 0)
            }
        }
        Column(modifier = Modifier.weight(0.6f)) {
            // The landscape flag picks the landscape item content and keys for the list.
            DetailSongList(songs, missingCount, theme, onUnavailableClick, landscape = true, onSongClick, onSongMoreClick)
        }
    }
}

/**
 * Shared by both layouts: the optional unavailable line, an empty message, then a LazyColumn of
 * songs.
 */
@Composable
private fun DetailSongList(
    songs: List<AudioFile>,
    missingCount: Int,
    theme: CollectionDetailTheme,
    onUnavailableClick: () -> Unit,
    landscape: Boolean,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
) {
    // Only shown when at least one song is unavailable. A tap opens the explanation tip.
    if (missingCount > 0) {
        Text(
            stringResource(R.string.playlist_unavailable_count, missingCount),
            color = theme.onBackgroundColor.copy(alpha = 0.7f),
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.clickable(onClick = onUnavailableClick).padding(horizontal = 16.dp, vertical = 6.dp),
        )
    }
    // The empty text shows when no song was found in the library, even if the playlist has refs.
    if (songs.isEmpty()) {
        Text(stringResource(R.string.playlist_empty), color = theme.onBackgroundColor, modifier = Modifier.padding(24.dp))
    }
    // Rebuilt when the songs, callbacks, text colour or layout change, so rows pick up a new
    // theme.
    val itemContent = remember(songs, onSongClick, onSongMoreClick, theme.onBackgroundColor, landscape) {
        if (landscape) LandscapeSongItem(songs, onSongClick, onSongMoreClick, theme.onBackgroundColor).content
        else PortraitSongItem(songs, onSongClick, onSongMoreClick, theme.onBackgroundColor).content
    }
    LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
        if (landscape) {
            // Keys are song paths. They stay unique because resolving matches each path to a
            // single library song.
            items(songs.size, key = LandscapeItemsKey({ it.path }, songs), contentType = LandscapeItemsContentType(LandscapeItemsDefaultKey, songs), itemContent = itemContent)
        } else {
            items(songs.size, key = PortraitItemsKey({ it.path }, songs), contentType = PortraitItemsContentType(PortraitItemsDefaultKey, songs), itemContent = itemContent)
        }
    }
}
