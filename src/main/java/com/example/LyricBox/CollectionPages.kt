/*
 * Groups an in-memory list of AudioFile into folder, genre and year summaries, each keyed by a
 * derived string: parent directory, case-folded genre tag or four-digit year. Each summary carries
 * a custom cover path read from the "CollectionPages" preferences. Each detail screen filters the
 * songs by the same key function, builds a cover picker and hands everything to
 * CollectionDetailPage. That page reads the cover path again, derives the header colours from the
 * cover, sorts the songs and offers editing or removing the cover. A new cover goes from the
 * picker through a crop activity into a fixed private file, and then a cover-version counter is
 * bumped so the path and colours are read again.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The folder, genre and year pages of the library (its quick-access tiles), and the page kit that the
// artist and album pages share with them.

/** Sort choices and the custom covers of the collection pages. */
internal fun collectionPagePrefs(context: Context): SharedPreferences =
    context.getSharedPreferences("CollectionPages", Context.MODE_PRIVATE)

/**
 * The sort keys store an enum constant's name, which readEnum reads back. The type keys are
 * internal while the order keys stay private to this file.
 */
internal const val KEY_GENRE_SORT_TYPE = "genre_sort_type"
private const val KEY_GENRE_SORT_ORDER = "genre_sort_order"
/**
 * When nothing is stored, the years page starts at YEAR descending, while the genres page starts
 * at NAME ascending.
 */
internal const val KEY_YEAR_SORT_TYPE = "year_sort_type"
private const val KEY_YEAR_SORT_ORDER = "year_sort_order"

/**
 * The key is "<kind>_cover:<key>", so folder, genre and year covers share one preferences file
 * without clashing. A stored path whose file has gone reads as null, and the page then falls back
 * to a song's cover.
 */
private fun readCollectionCoverPath(context: Context, kind: String, key: String): String? =
    collectionPagePrefs(context).getString("${kind}_cover:$key", null)?.takeIf { File(it).isFile }

/** Keeps (or with null clears, deleting the copy) the collection's own cover path. */
private fun saveCollectionCoverPath(context: Context, kind: String, key: String, path: String?) {
    val prefs = collectionPagePrefs(context)
    // On clear, the copy named by the stored path is deleted before the key is removed, since
    // removing it first would lose the path.
    if (path == null) prefs.getString("${kind}_cover:$key", null)?.let { File(it).delete() }
    // apply() updates the in-memory preferences at once and writes to disk later. A
    // readCollectionCoverPath straight after, as CollectionDetailPage does after bumping
    // coverVersion, already sees the change.
    prefs.edit().apply { if (path == null) remove("${kind}_cover:$key") else putString("${kind}_cover:$key", path) }.apply()
}

/** Copies the cropped cover to app-private storage (one file per collection); null when it can't be read. */
private suspend fun copyCollectionCoverToPrivateStorage(context: Context, kind: String, key: String, sourceUri: Uri): String? =
    withContext(Dispatchers.IO) {
        // runCatching turns any failure in mkdirs, opening or copying into null through getOrNull,
        // so a null check is all callers need. All of it runs on Dispatchers.IO.
        runCatching {
            val dir = File(context.filesDir, "collection_covers").apply { mkdirs() }
            // The hex digest of "kind:key" gives 16 bytes, which "%02x" turns into 32 hex
            // characters. For example, kind "folder" gives "folder_<32 hex>.jpg" even when the key
            // holds slashes. One collection always maps to the same file, so a new cover
            // overwrites the last one.
            val hash = MessageDigest.getInstance("MD5").digest("$kind:$key".toByteArray()).joinToString("") { "%02x".format(it) }
            val target = File(dir, "${kind}_$hash.jpg")
            // A null stream returns before the target is opened, so no empty file is left behind.
            val input = context.contentResolver.openInputStream(sourceUri) ?: return@runCatching null
            // use closes both streams even when copyTo throws.
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            target.absolutePath
        }.getOrNull()
    }

/**
 * These wrappers only fix the kind string. It must be the same "folder", "genre" or "year" that
 * the reading side uses, or a saved cover is never found again.
 */
suspend fun copyFolderCoverToPrivateStorage(context: Context, folderPath: String, sourceUri: Uri): String? =
    copyCollectionCoverToPrivateStorage(context, "folder", folderPath, sourceUri)

suspend fun copyGenreCoverToPrivateStorage(context: Context, genreKey: String, sourceUri: Uri): String? =
    copyCollectionCoverToPrivateStorage(context, "genre", genreKey, sourceUri)

suspend fun copyYearCoverToPrivateStorage(context: Context, yearKey: String, sourceUri: Uri): String? =
    copyCollectionCoverToPrivateStorage(context, "year", yearKey, sourceUri)

/**
 * Passing null clears the cover and deletes its copy; a path replaces the stored one.
 */
fun saveFolderCoverPath(context: Context, folderPath: String, path: String?) = saveCollectionCoverPath(context, "folder", folderPath, path)

fun saveGenreCoverPath(context: Context, genreKey: String, path: String?) = saveCollectionCoverPath(context, "genre", genreKey, path)

fun saveYearCoverPath(context: Context, yearKey: String, path: String?) = saveCollectionCoverPath(context, "year", yearKey, path)

/**
 * The folder and genre crop launches add nothing to launchCropFromSource; the year page calls that
 * function directly.
 */
fun launchFolderCropFromSource(context: Context, cropThemeColors: AppUCropThemeColors?, cropLauncher: ActivityResultLauncher<Intent>, sourceUri: Uri) =
    launchCropFromSource(context, cropThemeColors, cropLauncher, sourceUri)

fun launchGenreCropFromSource(context: Context, cropThemeColors: AppUCropThemeColors?, cropLauncher: ActivityResultLauncher<Intent>, sourceUri: Uri) =
    launchCropFromSource(context, cropThemeColors, cropLauncher, sourceUri)

/**
 * Trimming and lower-casing with Locale.ROOT puts " Rock" and "rock" under one key "rock",
 * whatever the device language. A blank tag gives "", which buildGenreSummaries filters out
 * beforehand.
 */
internal fun genreKeyOf(audio: AudioFile): String = audio.genre.trim().lowercase(Locale.ROOT)

/** The year of a song: the first four digits of its year tag ("2001-05-03" → "2001"), or "". */
internal fun yearKeyOf(audio: AudioFile): String = Regex("\\d{4}").find(audio.year)?.value.orEmpty()

/**
 * A path with no parent directory gives "", so all such songs form one group keyed "".
 */
internal fun folderOf(audio: AudioFile): String = File(audio.path).parent.orEmpty()

/** One entry per folder holding songs, by folder name. */
fun buildFolderSummaries(context: Context, audioFiles: List<AudioFile>): List<FolderSummary> =
    audioFiles.groupBy(::folderOf).map { (dir, songs) ->
        FolderSummary(dir, File(dir).name.ifEmpty { dir }, songs.size, readCollectionCoverPath(context, "folder", dir), songs.first())
    }.sortedBy { it.name.lowercase(Locale.ROOT) }

/** One entry per genre tag (case-folded; songs without a genre left out), in the chosen order. */
internal fun buildGenreSummaries(context: Context, audioFiles: List<AudioFile>, sortType: GenreSortType, sortOrder: SortOrder): List<GenreSummary> {
    // Blank genres are dropped before grouping, so no entry is keyed "". The name shown is the
    // first song's trimmed tag, so the key "rock" may display as "Rock".
    val genres = audioFiles.filter { it.genre.isNotBlank() }.groupBy(::genreKeyOf).map { (key, songs) ->
        GenreSummary(key, songs.first().genre.trim(), songs.size, readCollectionCoverPath(context, "genre", key), songs.first())
    }
    // The name comparison ignores case. It also breaks ties when sorting by count, so genres with
    // equal counts stay in name order.
    val byName = compareBy<GenreSummary> { it.name.lowercase(Locale.ROOT) }
    val comparator = if (sortType == GenreSortType.NAME) byName else compareBy<GenreSummary> { it.songCount }.then(byName)
    // reversed() flips the whole comparator, ties included. For example, DESC by count on Pop 3,
    // Jazz 3, Rock 5 gives Rock, Pop, Jazz.
    return genres.sortedWith(if (sortOrder == SortOrder.DESC) comparator.reversed() else comparator)
}

/** One entry per year (songs without a year left out), in the chosen order. */
internal fun buildYearSummaries(context: Context, audioFiles: List<AudioFile>, sortType: YearSortType, sortOrder: SortOrder): List<YearSummary> {
    // Songs are grouped before filtering, so songs with no four-digit run fall into the "" group,
    // which filterKeys then drops. The key serves as both key and display name.
    val years = audioFiles.groupBy(::yearKeyOf).filterKeys { it.isNotEmpty() }.map { (key, songs) ->
        YearSummary(key, key, songs.size, readCollectionCoverPath(context, "year", key), songs.first())
    }
    // Year keys are always four digits, so string order equals numeric order ("1999" < "2001").
    val byYear = compareBy<YearSummary> { it.yearKey }
    val comparator = if (sortType == YearSortType.YEAR) byYear else compareBy<YearSummary> { it.songCount }.then(byYear)
    // For example, ASC by count with 2001: 4, 1999: 4, 2010: 1 gives 2010, 1999, 2001, because
    // ties fall back to year.
    return years.sortedWith(if (sortOrder == SortOrder.DESC) comparator.reversed() else comparator)
}

/** A collection's songs in the chosen order: by title, newest added first, or by year. */
internal fun sortCollectionSongs(songs: List<AudioFile>, sortType: CollectionSongSortType): List<AudioFile> = when (sortType) {
    // Titles are compared without case, so "abc" and "ABC" sort together.
    CollectionSongSortType.NAME -> songs.sortedBy { it.displayTitle.lowercase(Locale.ROOT) }
    // Newest first is fixed, because detail pages offer no ascending/descending choice.
    CollectionSongSortType.ADD_TIME -> songs.sortedByDescending { it.addedTime }
    // A song with no year sorts as "9999", after every real year, and ties go by title. For
    // example, B (2001), A (no year), C (1999) gives C, B, A.
    CollectionSongSortType.YEAR -> songs.sortedWith(compareBy<AudioFile> { yearKeyOf(it).ifEmpty { "9999" } }.thenBy { it.displayTitle.lowercase(Locale.ROOT) })
}

/**
 * The stored name is matched against the enum's constants. A missing key, or a name no constant
 * has, gives the default instead of throwing as valueOf would.
 */
internal inline fun <reified T : Enum<T>> readEnum(prefs: SharedPreferences, key: String, default: T): T =
    prefs.getString(key, null)?.let { name -> enumValues<T>().firstOrNull { it.name == name } } ?: default

/**
 * Holds the picker's launch action and the composable that draws its dialogs, both taken from
 * rememberCoverPicker's pair.
 */
internal class FolderCoverPickerController(
    val launchPicker: () -> Unit,
    val renderDialogs: @Composable () -> Unit
)

// ---- Page kit ----

/** A cover image, or a music note on the surface colour while there is none. */
@Composable
internal fun CoverBox(bitmap: Bitmap?, modifier: Modifier) {
    /**
     * clip comes before background so the fill takes the rounded shape; the caller's modifier sets
     * the size.
     */
    Box(modifier.clip(RoundedCornerShape(12.dp)).background(MaterialTheme.colorScheme.surfaceVariant), contentAlignment = Alignment.Center) {
        if (bitmap != null) {
            // Crop fills the box while keeping the image's aspect ratio, cutting off what
            // overflows.
            Image(bitmap.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Icon(Icons.Rounded.MusicNote, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** A collection's cover through [CollectionCoverBitmapLoader] (its own image, else its song's cover). */
@Composable
private fun rememberCollectionCover(key: String, customCoverPath: String?, coverAudio: AudioFile?): Bitmap? {
    val context = LocalContext.current
    // The file's last-modified time is one of the load keys, so a new cover written to the same
    // fixed path still reloads. A missing file gives 0.
    val stamp = customCoverPath?.let { File(it).lastModified() }
    // The value starts as null, which shows the music note. It reloads whenever the key, path,
    // stamp or song changes. An absent custom cover reaches the loader as an empty string.
    val cover by produceState<Bitmap?>(null, key, customCoverPath, stamp, coverAudio) {
        value = withContext(Dispatchers.IO) { CollectionCoverBitmapLoader(context, customCoverPath.orEmpty(), coverAudio)(this) }
    }
    return cover
}

/** A cell of the genre and year grids: cover, name and song count. */
@Composable
internal fun CollectionGridItem(
    key: String,
    name: String,
    songCount: Int,
    customCoverPath: String?,
    coverAudio: AudioFile?,
    onClick: () -> Unit
) {
    // The outer 4dp spaces the cells apart, the clip keeps the click ripple inside the rounded
    // shape, and the inner 6dp pads the content within it.
    Column(Modifier.padding(4.dp).clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(6.dp)) {
        // Full width with aspectRatio(1f) gives a square cover as wide as the grid cell.
        CoverBox(rememberCollectionCover(key, customCoverPath, coverAudio), Modifier.fillMaxWidth().aspectRatio(1f))
        Text(name, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp))
        Text(stringResource(R.string.artists_song_count, songCount), style = MaterialTheme.typography.bodySmall)
    }
}

/** A row of the folder list: cover, folder name, its path and song count. */
@Composable
internal fun FolderListItem(folder: FolderSummary, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The "folder:"-prefixed key is one of the load keys, so a recycled row showing another
        // folder loads that folder's cover.
        CoverBox(rememberCollectionCover("folder:${folder.folderPath}", folder.customCoverPath, folder.coverAudio), Modifier.size(56.dp))
        // weight(1f) gives the text the width left between cover and count, so long names and
        // paths are ellipsized rather than pushing the count off the row.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(folder.name, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(folder.folderPath, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Text(stringResource(R.string.artists_song_count, folder.songCount), style = MaterialTheme.typography.bodySmall)
    }
}

/** A dialog of choices (the pages' menus); each choice closes it first. */
@Composable
internal fun ActionMenuDialog(title: String?, entries: List<Pair<String, () -> Any?>>, onDismiss: () -> Unit) {
    // The title slot is filled only when a title is given; null leaves the dialog without one.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = if (title != null) { { Text(title) } } else null,
        text = {
            Column {
                // Each entry closes the dialog before running its action. An action that opens
                // another dialog, such as the library song sheet, therefore never shows on top of
                // this one.
                entries.forEach { (label, action) ->
                    Text(label, modifier = Modifier.fillMaxWidth().clickable { onDismiss(); action() }.padding(vertical = 12.dp))
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } }
    )
}

/** A sort menu: the sort types, then (when [selectedOrder] is given) ascending / descending. */
@Composable
internal fun <T> SortMenuDialog(
    types: List<T>,
    label: @Composable (T) -> String,
    selected: T,
    onSelect: (T) -> Unit,
    selectedOrder: SortOrder?,
    onSelectOrder: (SortOrder) -> Unit,
    onDismiss: () -> Unit
) {
    // The suffix is appended to the labels of the current type and order to mark them.
    val suffix = stringResource(R.string.sort_selected_suffix)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.artists_sort_type)) },
        text = {
            Column {
                types.forEach { type ->
                    val text = label(type)
                    // A type tap only calls onSelect; closing the menu is left to the caller.
                    Text(if (type == selected) text + suffix else text, Modifier.fillMaxWidth().clickable { onSelect(type) }.padding(vertical = 10.dp))
                }
                // Detail pages pass null here, so their menu lists only the sort types.
                if (selectedOrder != null) {
                    HorizontalDivider()
                    // Every SortOrder is listed in declaration order.
                    SortOrder.entries.forEach { order ->
                        val text = stringResource(order.displayNameRes)
                        Text(if (order == selectedOrder) text + suffix else text, Modifier.fillMaxWidth().clickable { onSelectOrder(order) }.padding(vertical = 10.dp))
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } }
    )
}

/** A line above a list naming its sort; a tap opens the sort menu. */
@Composable
internal fun SortBar(sortLabel: String, onClick: () -> Unit) {
    // The whole line is clickable and shows the sort heading followed by the caller's label.
    Text(
        "${stringResource(R.string.artists_sort_type)}: $sortLabel",
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)
    )
}

/**
 * Fills all the space it gets. Callers return right after it for empty and not-found states.
 */
@Composable
internal fun CenteredMessage(text: String, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) { Text(text) }
}

/**
 * A detail page's colours from its cover: the cover's theme colour as background (for the dark or
 * light theme), black or white over it; the surface colours while there is no cover.
 */
@Composable
internal fun rememberDetailTheme(
    themeKey: String,
    resolvePair: suspend CoroutineScope.(Context, String, Bitmap) -> CoverThemeColorPair?,
    loadBitmap: suspend (Context) -> Bitmap?
): CollectionDetailTheme {
    val context = LocalContext.current
    val scheme = MaterialTheme.colorScheme
    // The theme counts as dark when the background's luminance is below 0.5. That picks the dark
    // or light cover colour, and it is also a load key, so switching themes recomputes.
    val dark = scheme.background.luminance() < 0.5f
    // The fallback is also the initial value, so the header draws at once and changes colour once
    // the cover is read.
    val fallback = CollectionDetailTheme(null, scheme.surfaceVariant, scheme.onSurfaceVariant, scheme.primary, dark)
    // A new themeKey restarts the load. CollectionDetailPage folds the cover file's modification
    // time into that key.
    val theme by produceState(fallback, themeKey, dark) {
        val bitmap = loadBitmap(context)
        value = if (bitmap == null) fallback else {
            // When no colour pair is found, the fallback background is used but the loaded bitmap
            // is still shown.
            val background = resolvePair(context, themeKey, bitmap)?.let { if (dark) it.darkColor else it.lightColor } ?: fallback.backgroundColor
            // For example, a pale cover colour with luminance 0.8 gets black text, and a deep one
            // with 0.2 gets white.
            CollectionDetailTheme(bitmap, background, if (background.luminance() > 0.5f) Color.Black else Color.White, scheme.primary, dark)
        }
    }
    return theme
}

/**
 * A detail page: a header in the cover's colours (image, title, subtitle, menu) that a vertical drag
 * collapses, then the list.
 */
@Composable
internal fun DetailPageScaffold(
    theme: CollectionDetailTheme,
    title: String,
    subtitle: String,
    headerDragHandler: (Float, MutableState<Float>) -> PointerInputEventHandler,
    onMenuClick: (() -> Unit)?,
    onHeadBarColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: (@Composable () -> Unit)? = null,
    headerImage: @Composable (Modifier) -> Unit = { CoverBox(theme.coverBitmap, it) },
    content: LazyListScope.() -> Unit
) {
    val density = LocalDensity.current
    // The collapse limit is 96dp in pixels, for example 288 at density 3, and it is passed to the
    // drag handler.
    val maxCollapsePx = with(density) { 96.dp.toPx() }
    // The offset is shared state: the handler writes it and the cover size reads it, so a drag
    // resizes the cover on each frame.
    val headerOffsetPx = remember { mutableStateOf(0f) }
    // The handler is rebuilt only when the pixel limit changes, and the same offset state object
    // always goes in.
    val dragHandler = remember(maxCollapsePx) { headerDragHandler(maxCollapsePx, headerOffsetPx) }
    // The header's text colour is reported whenever it changes, so the caller's top bar can match
    // it.
    LaunchedEffect(theme.onBackgroundColor) { onHeadBarColorChange(theme.onBackgroundColor) }
    Column(modifier.fillMaxSize()) {
        // Background and pointerInput come before padding, so both the colour and the drag area
        // cover the padded edge.
        Row(
            Modifier.fillMaxWidth().background(theme.backgroundColor).pointerInput(Unit, dragHandler).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            navigationIcon?.invoke()
            // The edge is 160dp plus the pixel offset, converted back to dp. For example, at
            // density 3 an offset of -150 px gives (480 - 150) / 3 = 110dp.
            headerImage(Modifier.size(with(density) { (160.dp.toPx() + headerOffsetPx.value).toDp() }).clip(RoundedCornerShape(12.dp)))
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(title, color = theme.onBackgroundColor, style = MaterialTheme.typography.titleLarge, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(subtitle, color = theme.onBackgroundColor, style = MaterialTheme.typography.bodyMedium)
            }
            // The menu button appears only when a menu action is given.
            if (onMenuClick != null) {
                IconButton(onClick = onMenuClick) {
                    Icon(painterResource(R.drawable.baseline_more_vert_24), stringResource(R.string.common_more), tint = theme.onBackgroundColor)
                }
            }
        }
        // The list takes the height left below the header and holds whatever items the caller
        // adds.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(8.dp), content = content)
    }
}

/** "N songs · total length" of a list of songs. */
@Composable
internal fun songCountWithDuration(songs: List<AudioFile>): String =
    stringResource(R.string.artists_song_count_with_duration, songs.size, formatAudioDuration(songs.sumOf { it.duration }))

/** A song row of the detail pages: a tap plays, the more button (when given) opens the song's sheet. */
@Composable
internal fun DetailSongRow(audio: AudioFile, onClick: () -> Unit, onMoreClick: (() -> Unit)?) {
    // Only the song, the tap action and the more action vary; every other argument is fixed for
    // the detail pages.
    AudioFileItem(Modifier.fillMaxWidth(), audio, null, false, null, false, false, false, onClick, {}, {}, null, onMoreClick)
}

/**
 * Picks an image for a cover: a choice between the system image picker and a song's cover (a list of
 * [songs]), then the crop step. Gives the picker's launch action and its dialogs.
 */
@Composable
internal fun rememberCoverPicker(
    title: String,
    songs: List<AudioFile>,
    onImagePicked: (Uri, AppUCropThemeColors, ActivityResultLauncher<Intent>) -> Unit,
    onSongPicked: suspend CoroutineScope.(AudioFile, AppUCropThemeColors, ActivityResultLauncher<Intent>, MutableState<Boolean>) -> Unit,
    onCropFailed: (outputMissing: Boolean) -> Unit,
    onCropped: suspend CoroutineScope.(Uri) -> Unit
): Pair<() -> Unit, @Composable () -> Unit> {
    val scope = rememberCoroutineScope()
    // The crop screen colours are read once here and handed to both paths, the system image and
    // the library song.
    val cropThemeColors = rememberAppUCropThemeColors()
    // Two flags drive the dialogs: the source choice and the library song sheet.
    val showSourceChoice = remember { mutableStateOf(false) }
    val showMusicLibraryCoverSheet = remember { mutableStateOf(false) }
    // RESULT_OK with an output URI saves through onCropped in a coroutine. RESULT_OK without a URI
    // reports true (output missing), any other code except a cancel reports false, and a cancel
    // does nothing.
    val cropLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val output = result.data?.data
        when {
            result.resultCode == Activity.RESULT_OK && output != null -> scope.launch { onCropped(output) }
            result.resultCode == Activity.RESULT_OK -> onCropFailed(true)
            result.resultCode != Activity.RESULT_CANCELED -> onCropFailed(false)
        }
    }
    // GetContent gives null when the user backs out of the picker, and then nothing follows.
    val imageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) onImagePicked(uri, cropThemeColors, cropLauncher)
    }
    // Launching only opens the source choice. The lambda is remembered so callers get a stable
    // action.
    val launch = remember { { showSourceChoice.value = true } }
    // The dialogs appear only while this composable is called within the page's composition, which
    // CollectionDetailPage does through renderDialogs.
    val render: @Composable () -> Unit = {
        if (showSourceChoice.value) {
            ActionMenuDialog(
                title,
                listOf(
                    stringResource(R.string.metadata_edit_cover_source_system) to { imageLauncher.launch("image/*") },
                    stringResource(R.string.metadata_edit_cover_source_library) to { showMusicLibraryCoverSheet.value = true }
                )
            ) { showSourceChoice.value = false }
        }
        if (showMusicLibraryCoverSheet.value) {
            AlertDialog(
                onDismissRequest = { showMusicLibraryCoverSheet.value = false },
                title = { Text(stringResource(R.string.metadata_edit_cover_source_library)) },
                text = {
                    LazyColumn {
                        // Rows are keyed by path. A tap launches onSongPicked with the sheet's
                        // flag, so the handler can close the sheet once it has an image.
                        songs.forEach { audio ->
                            item(key = audio.path) {
                                DetailSongRow(audio, { scope.launch { onSongPicked(audio, cropThemeColors, cropLauncher, showMusicLibraryCoverSheet) } }, null)
                            }
                        }
                    }
                },
                confirmButton = {
                    TextButton(onClick = { showMusicLibraryCoverSheet.value = false }) { Text(stringResource(R.string.common_cancel)) }
                }
            )
        }
    }
    // Returned as (launch, render), which the detail screens destructure.
    return launch to render
}

/** An error message in a dialog until it is closed. */
@Composable
internal fun ErrorMessageDialog(errorMessage: MutableState<String?>) {
    // A null message means no dialog, so the function returns before drawing anything.
    val message = errorMessage.value ?: return
    // Both the outside tap and the confirm button clear the message, which hides the dialog.
    AlertDialog(
        onDismissRequest = { errorMessage.value = null },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = { errorMessage.value = null }) { Text(stringResource(R.string.common_confirm)) } }
    )
}

/** Loads a page's data off the main thread, shown from [cache] at once when it holds [cacheKey]. */
@Composable
internal fun <T> rememberCachedValue(cache: MutableMap<String, T>, cacheKey: String, vararg keys: Any?, load: (Context) -> T): T? {
    val context = LocalContext.current
    // The initial value is the cached entry, null on a first visit, in which case callers draw
    // nothing. The keys are the cache key plus the caller's keys, so changed input reloads.
    val value by produceState(cache[cacheKey], cacheKey, *keys) {
        // The load runs on IO even when the cache already holds the key. Its result then replaces
        // the entry, so a revisit first shows the last list and then the fresh one.
        value = withContext(Dispatchers.IO) { load(context) }.also { cache[cacheKey] = it }
    }
    return value
}

// ---- Folders ----

/** The folders page: every folder holding songs; a tap opens its songs. */
@Composable
fun EmbeddedFoldersScreen(
    audioFiles: List<AudioFile>,
    folderListCache: MutableMap<String, List<FolderSummary>>,
    cacheKey: String,
    onFolderClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Null means the list is still loading with nothing cached, so nothing is drawn.
    val folders = rememberCachedValue(folderListCache, cacheKey, audioFiles) { loadFolderSummaries(it, audioFiles) } ?: return
    // Returning the Unit of CenteredMessage ends the composable here when there are no folders.
    if (folders.isEmpty()) return CenteredMessage(stringResource(R.string.folder_empty), modifier)
    // The row content is rebuilt only when the folder list or the click handler changes.
    val itemContent = remember(folders, onFolderClick) { FoldersItemContent(folders, onFolderClick) }
    LazyColumn(modifier.fillMaxSize(), state = rememberLazyListState(), contentPadding = PaddingValues(8.dp)) {
        // Rows are keyed by folder path, so their state follows the folder when the list changes.
        items(
            folders.size,
            key = FoldersItemKey(folders) { it.folderPath },
            contentType = FoldersItemContentType(folders, FoldersNullKeySelector),
            itemContent = itemContent.content
        )
    }
}

/** A folder's songs, with its own cover (edit / remove from the header menu). */
@Composable
fun EmbeddedFolderDetailScreen(
    audioFiles: List<AudioFile>,
    folderPath: String,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
    onHeadBarColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Only songs whose parent directory equals the path exactly are kept; songs in subfolders
    // don't belong.
    val songs = remember(audioFiles, folderPath) { audioFiles.filter { folderOf(it) == folderPath } }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // The counter is bumped after a save or a removal. CollectionDetailPage rereads the cover path
    // whenever it changes.
    val coverVersion = remember { mutableIntStateOf(0) }
    // The strings are read here because the picker callbacks run outside composition, where
    // stringResource can't be called.
    val saveFailedText = stringResource(R.string.folder_cover_save_failed)
    val cropFailedText = stringResource(R.string.folder_cover_crop_failed)
    val outputMissingText = stringResource(R.string.folder_cover_crop_output_missing)
    // A system image goes straight to the crop step. A library song goes to FolderCoverUploader
    // along with the sheet flag. The crop result goes to FolderCoverCropSaver, which gets a
    // callback that bumps coverVersion.
    val (launch, render) = rememberCoverPicker(
        stringResource(R.string.folder_edit_cover),
        songs,
        onImagePicked = { uri, colors, launcher -> launchFolderCropFromSource(context, colors, launcher, uri) },
        onSongPicked = { audio, colors, launcher, sheet ->
            FolderCoverUploader(context, audio.path, saveFailedText, errorMessage, colors, launcher, sheet)(this)
        },
        onCropFailed = { missing -> errorMessage.value = if (missing) outputMissingText else cropFailedText },
        onCropped = { uri -> FolderCoverCropSaver(context, folderPath, uri, saveFailedText, { coverVersion.intValue++ }, errorMessage)(this) }
    )
    val picker = FolderCoverPickerController(launch, render)
    // The title is the folder's name, or the whole path when the name is empty, as for the root
    // "/".
    CollectionDetailPage(
        kind = "folder",
        key = folderPath,
        title = File(folderPath).name.ifEmpty { folderPath },
        songs = songs,
        notFoundText = stringResource(R.string.folder_not_found),
        editCoverText = stringResource(R.string.folder_edit_cover),
        removeCoverText = stringResource(R.string.folder_remove_custom_cover),
        coverVersion = coverVersion,
        launchPicker = picker.launchPicker,
        renderDialogs = { picker.renderDialogs(); ErrorMessageDialog(errorMessage) },
        onRemoveCover = { saveFolderCoverPath(context, folderPath, null) },
        onSongClick = onSongClick,
        onSongMoreClick = onSongMoreClick,
        onHeadBarColorChange = onHeadBarColorChange,
        modifier = modifier
    )
}

/** The folder, genre and year detail pages: header with the collection's cover, sortable songs. */
@Composable
private fun CollectionDetailPage(
    kind: String,
    key: String,
    title: String,
    songs: List<AudioFile>,
    notFoundText: String,
    editCoverText: String,
    removeCoverText: String,
    coverVersion: MutableState<Int>,
    launchPicker: () -> Unit,
    renderDialogs: @Composable () -> Unit,
    onRemoveCover: () -> Unit,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
    onHeadBarColorChange: (Color) -> Unit,
    modifier: Modifier
) {
    // A key that no longer matches any song, for example after a rescan, shows the not-found text
    // instead of the page.
    if (songs.isEmpty()) return CenteredMessage(notFoundText, modifier)
    val context = LocalContext.current
    // The path is read again whenever coverVersion changes, which happens after a save or a
    // removal.
    val customCoverPath = remember(key, coverVersion.value) { readCollectionCoverPath(context, kind, key) }
    // The theme key holds the cover file's modification time ("null" when there is none), so a new
    // crop at the same path recolours the header. The bitmap comes from the custom cover, else
    // from the first song, at size 512.
    val theme = rememberDetailTheme(
        "collection_theme:$kind:$key:${customCoverPath?.let { File(it).lastModified() }}",
        { c, k, bitmap -> CollectionDetailThemeResolver(c, k, bitmap)(this) }
    ) { c -> withContext(Dispatchers.IO) { loadCollectionCoverBitmap(c, customCoverPath, songs.first(), 512) } }
    // The stored sort type for this kind is read once; the sort menu then changes the state.
    val sortType = remember { mutableStateOf(readCollectionSortType(context, kind)) }
    // The list is re-sorted only when the songs or the sort type change.
    val sorted = remember(songs, sortType.value) { sortCollectionSongs(songs, sortType.value) }
    val showMenu = remember { mutableStateOf(false) }
    val showSortMenu = remember { mutableStateOf(false) }
    DetailPageScaffold(
        theme, title, songCountWithDuration(songs), ::FolderDetailPortraitHeaderDragHandler,
        onMenuClick = { showMenu.value = true }, onHeadBarColorChange = onHeadBarColorChange, modifier = modifier
    ) {
        // The sort bar is the first list item, keyed "sort", which can't clash with the path keys
        // of the song rows.
        item(key = "sort") { SortBar(stringResource(sortType.value.displayNameRes)) { showSortMenu.value = true } }
        sorted.forEach { audio ->
            item(key = audio.path) { DetailSongRow(audio, FolderSongClickAction(onSongClick, audio)) { onSongMoreClick(audio) } }
        }
    }
    if (showMenu.value) {
        // The remove entry is offered only when a custom cover exists. Removing deletes the copy
        // and bumps coverVersion, so the path reads as null and the header falls back to a song's
        // cover.
        val entries = listOfNotNull<Pair<String, () -> Any?>>(
            editCoverText to launchPicker,
            if (customCoverPath != null) removeCoverText to { onRemoveCover(); coverVersion.value++ } else null
        )
        ActionMenuDialog(null, entries) { showMenu.value = false }
    }
    if (showSortMenu.value) {
        SortMenuDialog(
            CollectionSongSortType.entries, { stringResource(it.displayNameRes) }, sortType.value,
            { type ->
                // SortTypeDispatcher: 1 folder, 2 genre, 3 year.
                SortTypeDispatcher(context, sortType, listOf("folder", "genre", "year").indexOf(kind) + 1).invoke(type)
                // The menu closes only after the dispatcher has applied the choice.
                showSortMenu.value = false
            },
            null, {}
        ) { showSortMenu.value = false }
    }
    // The picker's dialogs and the error dialog come last, so they draw above the page.
    renderDialogs()
}

// ---- Genres ----

/** The genres page: a grid of genres, sorted by name or song count (kept); a tap opens its songs. */
@Composable
fun EmbeddedGenresScreen(
    audioFiles: List<AudioFile>,
    genreListCache: MutableMap<String, List<GenreSummary>>,
    cacheKey: String,
    onGenreClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val prefs = remember { collectionPagePrefs(context) }
    // The genres page defaults to NAME ascending when no choice is stored.
    val sortType = remember { mutableStateOf(readEnum(prefs, KEY_GENRE_SORT_TYPE, GenreSortType.NAME)) }
    val sortOrder = remember { mutableStateOf(readEnum(prefs, KEY_GENRE_SORT_ORDER, SortOrder.ASC)) }
    val showSortMenu = remember { mutableStateOf(false) }
    // The sort type and order are part of the cache key, so each combination caches its own list,
    // for example "<key>|NAME|ASC".
    val genres = rememberCachedValue(genreListCache, "$cacheKey|${sortType.value}|${sortOrder.value}", audioFiles) {
        loadGenreSummaries(it, audioFiles, sortType.value, sortOrder.value)
    }
    Column(modifier.fillMaxSize()) {
        SortBar("${stringResource(sortType.value.displayNameRes)}, ${stringResource(sortOrder.value.displayNameRes)}") { showSortMenu.value = true }
        when {
            // While loading with nothing cached, only the sort bar shows.
            genres == null -> Unit
            genres.isEmpty() -> CenteredMessage(stringResource(R.string.genre_empty))
            else -> LazyVerticalGrid(GridCells.Adaptive(140.dp), Modifier.fillMaxSize(), contentPadding = PaddingValues(8.dp)) {
                // Cells are keyed "genre:<key>", and every cell spans one column of the adaptive
                // grid, whose columns are at least 140dp.
                items(
                    genres.size,
                    key = GenresItemKey(genres) { "genre:${it.genreKey}" },
                    span = GenresItemSpan(genres) { GridItemSpan(1) },
                    contentType = GenresItemContentType(genres, GenresNullKeySelector)
                ) { index -> EmbeddedCollectionGridItem(genres[index], onGenreClick) }
            }
        }
    }
    // A type choice goes through ActionThunk with 4. An order choice is set, stored and closes the
    // menu right here.
    if (showSortMenu.value) {
        SortMenuDialog(
            GenreSortType.entries, { stringResource(it.displayNameRes) }, sortType.value,
            { type -> ActionThunk(type, prefs, sortType, showSortMenu, 4).invoke() },
            sortOrder.value,
            { order ->
                sortOrder.value = order
                // Storing the order name means the next visit reads it back through readEnum.
                prefs.edit().putString(KEY_GENRE_SORT_ORDER, order.name).apply()
                showSortMenu.value = false
            }
        ) { showSortMenu.value = false }
    }
}

/** A genre's songs (genreKey: the case-folded genre tag), with its own cover. */
@Composable
fun EmbeddedGenreDetailScreen(
    audioFiles: List<AudioFile>,
    genreKey: String,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
    onHeadBarColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Blank genres are excluded, as in buildGenreSummaries, so the detail list holds exactly the
    // songs the grid counted.
    val songs = remember(audioFiles, genreKey) { audioFiles.filter { it.genre.isNotBlank() && genreKeyOf(it) == genreKey } }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val coverVersion = remember { mutableIntStateOf(0) }
    val saveFailedText = stringResource(R.string.genre_cover_save_failed)
    val cropFailedText = stringResource(R.string.genre_cover_crop_failed)
    val outputMissingText = stringResource(R.string.genre_cover_crop_output_missing)
    val (launch, render) = rememberCoverPicker(
        stringResource(R.string.genre_edit_cover),
        songs,
        onImagePicked = { uri, colors, launcher -> launchGenreCropFromSource(context, colors, launcher, uri) },
        onSongPicked = { audio, colors, launcher, sheet ->
            GenreCoverUploader(context, audio.path, saveFailedText, errorMessage, colors, launcher, sheet)(this)
        },
        onCropFailed = { missing -> errorMessage.value = if (missing) outputMissingText else cropFailedText },
        onCropped = { uri -> GenreCoverCropSaver(context, genreKey, uri, saveFailedText, { coverVersion.intValue++ }, errorMessage)(this) }
    )
    val picker = GenreCoverPickerController(launch, render)
    // The title is the first song's trimmed tag, which keeps its original case, or the key when no
    // songs are left.
    CollectionDetailPage(
        kind = "genre",
        key = genreKey,
        title = songs.firstOrNull()?.genre?.trim() ?: genreKey,
        songs = songs,
        notFoundText = stringResource(R.string.genre_not_found),
        editCoverText = stringResource(R.string.genre_edit_cover),
        removeCoverText = stringResource(R.string.genre_remove_custom_cover),
        coverVersion = coverVersion,
        launchPicker = picker.launchPicker,
        renderDialogs = { picker.renderDialogs(); ErrorMessageDialog(errorMessage) },
        onRemoveCover = { saveGenreCoverPath(context, genreKey, null) },
        onSongClick = onSongClick,
        onSongMoreClick = onSongMoreClick,
        onHeadBarColorChange = onHeadBarColorChange,
        modifier = modifier
    )
}

// ---- Years ----

/** The years page: a grid of years, sorted by year or song count (kept); a tap opens its songs. */
@Composable
fun EmbeddedYearsScreen(
    audioFiles: List<AudioFile>,
    yearListCache: MutableMap<String, List<YearSummary>>,
    cacheKey: String,
    onYearClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val prefs = remember { collectionPagePrefs(context) }
    // The years page defaults to YEAR descending, newest first, when no choice is stored.
    val yearSortType = remember { mutableStateOf(readEnum(prefs, KEY_YEAR_SORT_TYPE, YearSortType.YEAR)) }
    val sortOrder = remember { mutableStateOf(readEnum(prefs, KEY_YEAR_SORT_ORDER, SortOrder.DESC)) }
    val showSortMenu = remember { mutableStateOf(false) }
    // As on the genres page, each combination of sort type and order caches its own list.
    val years = rememberCachedValue(yearListCache, "$cacheKey|${yearSortType.value}|${sortOrder.value}", audioFiles) {
        loadYearSummaries(it, audioFiles, yearSortType, sortOrder)
    }
    Column(modifier.fillMaxSize()) {
        SortBar("${stringResource(yearSortType.value.displayNameRes)}, ${stringResource(sortOrder.value.displayNameRes)}") { showSortMenu.value = true }
        when {
            years == null -> Unit
            // An empty list means no song has a four-digit year.
            years.isEmpty() -> CenteredMessage(stringResource(R.string.year_empty))
            else -> {
                val itemContent = remember(years, onYearClick) { YearGridItemContent(years, onYearClick) }
                LazyVerticalGrid(GridCells.Adaptive(140.dp), Modifier.fillMaxSize(), contentPadding = PaddingValues(8.dp)) {
                    // Cells are keyed "year:<key>", and every cell spans one column.
                    items(
                        years.size,
                        key = YearKeyLambda({ "year:${it.yearKey}" }, years),
                        span = YearSpanLambda({ _, _ -> GridItemSpan(1) }, years),
                        contentType = YearContentTypeLambda(defaultYearKey, years),
                        itemContent = itemContent.content
                    )
                }
            }
        }
    }
    // A type choice goes through ActionThunk with 3; an order choice is stored and closes the
    // menu, as on the genres page.
    if (showSortMenu.value) {
        SortMenuDialog(
            YearSortType.entries, { stringResource(it.displayNameRes) }, yearSortType.value,
            { type -> ActionThunk(type, prefs, yearSortType, showSortMenu, 3).invoke() },
            sortOrder.value,
            { order ->
                sortOrder.value = order
                prefs.edit().putString(KEY_YEAR_SORT_ORDER, order.name).apply()
                showSortMenu.value = false
            }
        ) { showSortMenu.value = false }
    }
}

/** A year's songs, with its own cover. */
@Composable
fun EmbeddedYearDetailScreen(
    audioFiles: List<AudioFile>,
    yearKey: String,
    onSongClick: (AudioFile) -> Unit,
    onSongMoreClick: (AudioFile) -> Unit,
    onHeadBarColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The same yearKeyOf as the grid decides which songs belong, so the counts match.
    val songs = remember(audioFiles, yearKey) { audioFiles.filter { yearKeyOf(it) == yearKey } }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val coverVersion = remember { mutableIntStateOf(0) }
    val saveFailedText = stringResource(R.string.year_cover_save_failed)
    val cropFailedText = stringResource(R.string.year_cover_crop_failed)
    val outputMissingText = stringResource(R.string.year_cover_crop_output_missing)
    // Unlike the folder and genre pages, the crop launch, the song cover load and the crop save
    // here are plain calls, the last two made inside the picker's coroutine.
    val (launch, render) = rememberCoverPicker(
        stringResource(R.string.year_edit_cover),
        songs,
        onImagePicked = { uri, colors, launcher -> launchCropFromSource(context = context, cropThemeColors = colors, cropLauncher = launcher, sourceUri = uri) },
        onSongPicked = { audio, colors, launcher, sheet ->
            loadYearCoverAndCrop(context, audio.path, saveFailedText, errorMessage, colors, launcher, sheet)
        },
        onCropFailed = { missing -> errorMessage.value = if (missing) outputMissingText else cropFailedText },
        onCropped = { uri -> saveYearCoverCrop(context, yearKey, uri, saveFailedText, { coverVersion.intValue++ }, errorMessage) }
    )
    val picker = YearCoverPickerController(launch, render)
    // The title is the year key itself, for example "2001".
    CollectionDetailPage(
        kind = "year",
        key = yearKey,
        title = yearKey,
        songs = songs,
        notFoundText = stringResource(R.string.year_not_found),
        editCoverText = stringResource(R.string.year_edit_cover),
        removeCoverText = stringResource(R.string.year_remove_custom_cover),
        coverVersion = coverVersion,
        launchPicker = picker.launchPicker,
        renderDialogs = { picker.renderDialogs(); ErrorMessageDialog(errorMessage) },
        onRemoveCover = { saveYearCoverPath(context, yearKey, null) },
        onSongClick = onSongClick,
        onSongMoreClick = onSongMoreClick,
        onHeadBarColorChange = onHeadBarColorChange,
        modifier = modifier
    )
}

/** The folder page's header drag: the collapse that [dragHeader] gives. */
fun folderDetailPortraitDragHeader(maxCollapsePx: Float, headerOffsetPx: MutableState<Float>, deltaY: Float): Float =
    dragHeader(maxCollapsePx, headerOffsetPx, deltaY)
