/*
 * Lists every song in the TTML hub's index, with a search field that narrows the list through the
 * hub client. On first composition the screen syncs the index, reads all songs on the IO
 * dispatcher, and picks among loading, failed, empty and list views. The selected song, the
 * simplified-Chinese toggle and the sheet's visibility are three shared states handed to the row
 * content. openLyrics fills these states while a song's lyrics download, and the bottom sheet
 * reads them. From the sheet the lyrics can be opened in the timing editor by class name, or an
 * error report URL opened in a browser.
 */
package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.LyricBox.lyrics.api.TtmlHubClient
import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source
import com.example.LyricBox.lyrics.models.VerbatimLyricsResult
import com.example.LyricBox.ui.theme.歌词转换Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The TTML hub's song library (opened from About): every hub song, searchable; a tap opens its lyrics. */
class LunaBeatLibraryActivity : ComponentActivity() {
    /**
     * attachBaseContext runs before onCreate, so resources read by this screen come from the
     * context returned by AppLanguage.wrapContext.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                LunaBeatLibraryScreen()
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LunaBeatLibraryScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val ttmlHubClient = remember { TtmlHubClient(context) }
    // Null means the index has not been read yet. The when block below shows nothing in that
    // state.
    var allSongs by remember { mutableStateOf<List<SongInfo>?>(null) }
    var loadFailed by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    val selectedLyricsSong = remember { mutableStateOf<SongSearchResult?>(null) }
    val convertToSimplified = remember { mutableStateOf(false) }
    val showLyricsBottomSheet = remember { mutableStateOf(false) }

    // With Unit as its key, this effect runs once when the screen enters composition and is not
    // restarted by recomposition.
    LaunchedEffect(Unit) {
        // A failed sync keeps the index already on disk; only no index at all is a load failure.
        val synced = runCatching { ttmlHubClient.syncIfNeeded() }.isSuccess
        val songs = withContext(Dispatchers.IO) { ttmlHubClient.allSongs() }
        // Sync fails but the disk index holds 120 songs: the list is shown. Sync fails and no
        // songs exist: the failure text is shown. Sync succeeds with no songs: the empty text is
        // shown.
        loadFailed = !synced && songs.isEmpty()
        allSongs = songs
    }
    // Keyed on both the song list and the query, so results are recomputed after the index
    // finishes loading as well as on each keystroke. A blank query shows the full list; otherwise
    // search runs with no result limit.
    val songs = remember(allSongs, query) {
        if (query.isBlank()) allSongs.orEmpty() else ttmlHubClient.search(query, limit = Int.MAX_VALUE)
    }

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text(stringResource(R.string.lunabeat_library_title), style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            placeholder = { Text(stringResource(R.string.lunabeat_library_search_hint)) },
            singleLine = true,
        )
        // Order matters: loading is checked before failure, and failure before emptiness, so a
        // failed load never shows the empty-library text.
        when {
            allSongs == null -> Unit
            loadFailed -> Text(stringResource(R.string.lunabeat_library_load_failed))
            allSongs.orEmpty().isEmpty() -> Text(stringResource(R.string.lunabeat_library_empty))
            else -> {
                // The count label switches between the library total and the number of matches,
                // depending on whether a query is typed.
                Text(
                    if (query.isBlank()) stringResource(R.string.lunabeat_library_total_count, songs.size)
                    else stringResource(R.string.lunabeat_library_search_count, songs.size),
                    style = MaterialTheme.typography.bodySmall,
                )
                val itemContent = LazyItemContent(
                    songs, scope, ttmlHubClient, context, selectedLyricsSong, convertToSimplified, showLyricsBottomSheet
                )
                LazyColumn(Modifier.fillMaxSize()) {
                    // Keys derive from song ids, and LazyColumn requires every key in the list to
                    // be distinct.
                    items(
                        count = songs.size,
                        key = LazyItemKey({ it.id }, songs),
                        contentType = LazyItemContentType({ "lunabeat_song" }, songs),
                    ) { index -> itemContent(this, index) }
                }
            }
        }
    }

    // The selected song is read once, so the whole sheet renders from one consistent value.
    val selected = selectedLyricsSong.value
    // Dismissing clears only the visibility flag. The selected song is kept until openLyrics
    // replaces it.
    if (showLyricsBottomSheet.value && selected != null) {
        ModalBottomSheet(
            onDismissRequest = { showLyricsBottomSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        ) {
            // rawText is null while the pending result has no lyrics yet, so these buttons appear
            // only after a download brings raw text.
            val raw = selected.lyricsResult?.rawText
            if (raw != null) {
                Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { openHubLyricsInTiming(context, selected.songInfo, raw, TIMING_LYRICS_FORMAT_TTML) }) {
                        Text(stringResource(R.string.lunabeat_library_open_timing))
                    }
                    // The report button appears only when the client returns a URL for this song.
                    ttmlHubClient.reportUrl(selected.songInfo)?.let { url ->
                        OutlinedButton(onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }) {
                            Text(stringResource(R.string.lunabeat_library_report_error))
                        }
                    }
                }
            }
            // onImport forwards whatever text and format the sheet content chooses, instead of the
            // raw TTML used by the button above.
            VerbatimLyricsSheetContent(
                song = selected,
                convertToSimplified = convertToSimplified.value,
                onConvertToSimplifiedChange = { convertToSimplified.value = it },
                onImport = { text, format -> openHubLyricsInTiming(context, selected.songInfo, text, format) },
            )
        }
    }
}

/** The timing editor on these lyrics (no audio file: the hub gives only the lyrics). */
private fun openHubLyricsInTiming(context: Context, song: SongInfo, lyrics: String, format: Int) {
    // Extras: sourceTitle, sourceArtist (artists joined with "/", for example "A/B"),
    // lyricsContent and lyricsFormat. No audio path is passed.
    context.startActivity(
        Intent().setClassName(context, LYRIC_TIMING_ACTIVITY_CLASS)
            .putExtra("sourceTitle", song.title)
            .putExtra("sourceArtist", song.artist.joinToString("/"))
            .putExtra("lyricsContent", lyrics)
            .putExtra("lyricsFormat", format)
    )
}

/** One hub song: title, artists, album and its language / translation / transliteration labels. */
@Composable
fun LunaBeatLibrarySongItem(song: SongInfo, onClick: () -> Unit) {
    // padding comes after clickable, so the tap area includes the vertical padding.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
        Text(song.title.orEmpty(), style = MaterialTheme.typography.titleMedium)
        // Blank parts are dropped before joining. Artists [A, B] with no album give "A/B"; an
        // empty artist list with album "X" gives "X".
        Text(
            listOfNotNull(song.artist.joinToString("/"), song.album).filter { it.isNotBlank() }.joinToString(" · "),
            style = MaterialTheme.typography.bodySmall,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each chip reuses the row's onClick, so tapping a label opens the song just like
            // tapping the row.
            lunaBeatMetadataLabels(song).forEach { AssistChip(onClick = onClick, label = { Text(it) }) }
        }
    }
}

/** Downloads the song's checked TTML and shows it in the lyrics sheet; a failure is shown there and as a Toast. */
fun openLyrics(
    scope: CoroutineScope,
    selectedLyricsSong: MutableState<SongSearchResult?>,
    convertToSimplified: MutableState<Boolean>,
    showLyricsBottomSheet: MutableState<Boolean>,
    ttmlHubClient: TtmlHubClient,
    context: Context,
    song: SongInfo
) {
    // This pending object is the identity marker checked when the download finishes.
    val pending = SongSearchResult(song, null, isLoading = true)
    selectedLyricsSong.value = pending
    // Each newly opened song starts with the simplified conversion off.
    convertToSimplified.value = false
    showLyricsBottomSheet.value = true
    scope.launch {
        val (lyrics, raw, error) = ttmlHubClient.getLyrics(song)
        // Compared by identity. If song A is tapped, then song B before A's download ends, A's
        // coroutine sees B's pending object here and returns without overwriting B.
        if (selectedLyricsSong.value !== pending) return@launch
        selectedLyricsSong.value = SongSearchResult(
            song, VerbatimLyricsResult(lyrics, Source.LUNABEAT, rawText = raw, errorMessage = error)
        )
        // The error is also stored as the result's errorMessage for the sheet. The Toast only
        // repeats it.
        if (error != null) Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }
}
