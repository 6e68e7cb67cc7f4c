package com.example.LyricBox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source
import com.example.LyricBox.ui.theme.歌词转换Theme
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Online metadata search for the tag editor: searches one lyric source for the keyword, shows a
 * song's details, and returns the chosen fields (editor field keys) and the cover (a file in the
 * cache) to the caller.
 */
class AudioMetadataSearchActivity : ComponentActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_歌词转换)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val keyword = intent.getStringExtra(EXTRA_KEYWORD).orEmpty()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                AudioMetadataSearchScreen(
                    initialKeyword = keyword,
                    onImport = { fields, coverPath ->
                        setResult(Activity.RESULT_OK, Intent()
                            .putExtra(RESULT_FIELDS, HashMap(fields))
                            .putExtra(RESULT_COVER_PATH, coverPath))
                        finish()
                    },
                    onBack = { finish() }
                )
            }
        }
    }

    companion object {
        const val EXTRA_KEYWORD = "keyword"
        const val RESULT_FIELDS = "fields"
        const val RESULT_COVER_PATH = "coverPath"

        fun createIntent(context: Context, keyword: String): Intent =
            Intent(context, AudioMetadataSearchActivity::class.java).putExtra(EXTRA_KEYWORD, keyword)

        /** The chosen field values by editor field key, and the cover file's path (null: none). */
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        fun parseResult(data: Intent?): Pair<Map<String, String>, String?> =
            ((data?.getSerializableExtra(RESULT_FIELDS) as? HashMap<String, String>).orEmpty()) to
                data?.getStringExtra(RESULT_COVER_PATH)
    }
}

/** A song's details as editor field keys and values (the ones the source gives). */
internal fun SongInfo.toMetadataFields(): Map<String, String> = linkedMapOf(
    "title" to title, "artist" to artist.joinToString("/").ifEmpty { null }, "album" to album, "year" to year,
    "genre" to genre, "albumArtist" to albumArtist, "composer" to composer, "lyricist" to lyricist,
    "trackNumber" to trackNumber, "discNumber" to discNumber, "copyrightInfo" to copyright, "comment" to comment
).filterValues { !it.isNullOrBlank() }.mapValues { it.value!! }

private val METADATA_SEARCH_SOURCES = listOf(Source.QM, Source.NE, Source.KG, Source.ITUNES, Source.SODA)

@Composable
fun AudioMetadataSearchScreen(
    initialKeyword: String,
    onImport: (Map<String, String>, String?) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val service = remember { LyricsService(context) }
    val keyword = remember { mutableStateOf(initialKeyword) }
    val source = remember { mutableStateOf(Source.QM) }
    val results = remember { mutableStateOf<List<SongInfo>?>(null) }
    val isSearching = remember { mutableStateOf(false) }
    val searchJob = remember { mutableStateOf<Job?>(null) }
    val detail = remember { mutableStateOf<SongInfo?>(null) }
    val isLoadingDetail = remember { mutableStateOf(false) }
    val selected = remember { mutableStateMapOf<String, Boolean>() }
    val coverBytes = remember { mutableStateOf<ByteArray?>(null) }
    val applyCover = remember { mutableStateOf(true) }

    fun search() {
        if (keyword.value.isBlank()) return
        searchJob.value?.cancel()
        searchJob.value = scope.launch {
            isSearching.value = true
            detail.value = null
            val found = runCatching { service.searchFromSource(keyword.value.trim(), source.value) }.getOrDefault(emptyList())
            ensureActive()
            results.value = found
            isSearching.value = false
        }
    }
    fun open(song: SongInfo) {
        scope.launch {
            isLoadingDetail.value = true
            val full = service.getMusicDetail(song) ?: song
            coverBytes.value = full.coverUrl?.let { url ->
                withContext(Dispatchers.IO) {
                    runCatching {
                        LyricsService.httpClient.newCall(Request.Builder().url(url).build()).execute()
                            .use { if (it.isSuccessful) it.body?.bytes() else null }
                    }.getOrNull()
                }
            }
            selected.clear()
            full.toMetadataFields().keys.forEach { selected[it] = true }
            detail.value = full
            isLoadingDetail.value = false
        }
    }
    androidx.compose.runtime.LaunchedEffect(Unit) { search() }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().safeDrawingPadding().padding(horizontal = 16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = { if (detail.value != null) detail.value = null else onBack() }) {
                    Text(stringResource(R.string.common_back))
                }
                Text(stringResource(R.string.metadata_edit_search_metadata), fontWeight = FontWeight.Bold)
            }
            val song = detail.value
            if (song == null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = keyword.value,
                        onValueChange = { keyword.value = it },
                        placeholder = { Text(stringResource(R.string.audio_metadata_search_input_placeholder)) },
                        singleLine = true,
                        modifier = Modifier.weight(1f).testTag("metadata_search_keyword")
                    )
                    IconButton(onClick = { keyword.value = "" }, content = clearIcon())
                    IconButton(onClick = ::search) { drawSearchIcon() }
                }
                Row(Modifier.horizontalScroll(rememberScrollState())) {
                    METADATA_SEARCH_SOURCES.forEach { item ->
                        FilterChip(
                            selected = source.value == item,
                            onClick = { source.value = item; search() },
                            label = { Text(item.name) },
                            modifier = Modifier.padding(end = 8.dp)
                        )
                    }
                }
                when {
                    isSearching.value -> Text(stringResource(R.string.audio_metadata_search_searching))
                    results.value?.isEmpty() == true -> Text(stringResource(R.string.audio_metadata_search_no_results))
                    isLoadingDetail.value -> Text(stringResource(R.string.audio_metadata_search_loading_metadata))
                }
                LazyColumn(Modifier.fillMaxSize()) {
                    items(results.value.orEmpty()) { item ->
                        Column(Modifier.fillMaxWidth().clickable { open(item) }.padding(vertical = 10.dp)) {
                            Text(item.title ?: stringResource(R.string.audio_metadata_search_unknown_song))
                            Text(
                                listOfNotNull(item.artist.joinToString("/").ifEmpty { null }, item.album).joinToString(" · "),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                    item(content = navigationBarSpacerLazy())
                }
            } else {
                val fields = song.toMetadataFields()
                LazyColumn(Modifier.weight(1f)) {
                    if (fields.isEmpty()) item { Text(stringResource(R.string.audio_metadata_search_no_metadata)) }
                    items(fields.entries.toList()) { (key, value) ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(checked = selected[key] == true, onCheckedChange = { selected[key] = it })
                            Text(
                                "${builtInFieldLabel(key)?.let { stringResource(it) } ?: key}: $value",
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                    val bytes = coverBytes.value
                    val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    if (bitmap != null) item {
                        Text(stringResource(R.string.audio_metadata_search_cover_preview))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(bitmap.asImageBitmap(), contentDescription = null, modifier = Modifier.size(120.dp))
                            Checkbox(checked = applyCover.value, onCheckedChange = { applyCover.value = it })
                            TextButton(onClick = { applyCover.value = !applyCover.value }, content = applyCoverText())
                        }
                    }
                    item(content = spacerItem16Dp())
                }
                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                    TextButton(onClick = { detail.value = null }, content = cancelText())
                    TextButton(
                        onClick = {
                            scope.launch {
                                val cover = coverBytes.value?.takeIf { applyCover.value }?.let { bytes ->
                                    withContext(Dispatchers.IO) {
                                        File(context.cacheDir, "metadata_search_cover_${System.currentTimeMillis()}.jpg")
                                            .apply { writeBytes(bytes) }.path
                                    }
                                }
                                onImport(fields.filterKeys { selected[it] == true }, cover)
                            }
                        },
                        content = importText()
                    )
                }
            }
        }
    }
}
