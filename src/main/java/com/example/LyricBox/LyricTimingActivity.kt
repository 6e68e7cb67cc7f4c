/*
 * Hosts the lyric timing editor, where an ExoPlayer plays the source audio while LyricTimingScreen
 * edits the lines. The activity owns the Compose state that the screen reads through
 * LyricTimingScreenParameters, and it receives the screen's snapshots back through callbacks. At
 * start it takes either a cached draft or the intent's extras. Audio picked later is copied into
 * the cache and passes through a pending import, where found lyric candidates are offered before
 * commitAudioImport makes it the source. Fetched or typed lyrics are parsed into pending state
 * until the screen applies them, and the top-level functions are the callbacks and small
 * composables that the screen and dialogs call, each returning Unit.
 */
package com.example.LyricBox

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.layout.padding
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.example.LyricBox.ui.theme.歌词转换Theme
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The lyric timing editor for one audio (extras: see [createIntent]). Without lyrics given it looks
 * for the audio's embedded and same-name lyrics and offers them; the draft is kept in
 * [LyricTimingCache] whenever the editor leaves the screen. Going back, it returns the edited lines
 * as TTML (`lyricsContent`, `lyricsFormat` 2) to a caller that waits for a result.
 */
class LyricTimingActivity : ComponentActivity() {
    /**
     * The audio waiting on the lyrics-found dialog; commitAudioImport clears it.
     */
    internal var pendingTimingAudioImport by mutableStateOf<PendingTimingAudioImport?>(null)
    /**
     * The candidate shown in that dialog, which is also the one imported when the import is
     * confirmed.
     */
    internal var selectedTimingLyricCandidate by mutableStateOf<TimingLyricCandidate?>(null)
    /**
     * The dialog is composed only while this flag, the pending import and the selected candidate
     * are all set.
     */
    internal var showAudioLyricsImportDialog by mutableStateOf(false)

    /**
     * The path of the audio being timed. When it is blank, loadAudio plays nothing and saveDraft
     * saves nothing.
     */
    private var sourceAudioPath by mutableStateOf("")
    /**
     * -1 when the audio has no MediaStore entry, as with local picks copied into the cache.
     */
    private var sourceMediaStoreId by mutableLongStateOf(-1L)
    private var sourceTitle by mutableStateOf("")
    private var sourceArtist by mutableStateOf("")
    private var sourceFromMusicLibrary by mutableStateOf(false)
    /**
     * The lyricsFormat code of the lyrics last loaded (1 LRC, 2 TTML, as createIntent documents).
     * It goes to the screen as importedLyricsFormat and into the draft.
     */
    private var originalLyricFormat by mutableIntStateOf(0)
    /**
     * The draft record id. It stays blank until a draft is loaded or first saved, and after that
     * each save stores the id that LyricTimingCache.save returns, so later saves reuse the same
     * record.
     */
    private var cacheRecordId = ""

    // What the screen starts with (intent or draft), and the lyrics imported into it later.
    private var initialLines = emptyList<LyricLine>()
    /**
     * The selected (line index, word index) pair the screen opens with.
     */
    private var initialSelection = 0 to 0
    /**
     * The playback position the screen opens at: the draft's saved position, or the intent extra
     * on a fresh start.
     */
    private var initialPositionMs = 0L
    /**
     * Lyrics text handed to the screen to parse. commitAudioImport blanks it before setting it, so
     * importing the same text twice is still seen as a change.
     */
    private var importedLyricsContent by mutableStateOf("")
    /**
     * Raised by one on each local-file import and library pick, and passed to the screen as is.
     */
    private var audioImportCount by mutableIntStateOf(0)
    private var libraryAudioImportCount by mutableIntStateOf(0)

    // The screen's state the activity keeps: header, singers, creators, confirm dialogs, audio copy.
    private var pendingTtmlMetadata by mutableStateOf(TimingTtmlMetadata())
    private var pendingLyricAgents by mutableStateOf(defaultLyricAgentInfos())
    private var pendingLyricsCreators by mutableStateOf(emptyList<String>())
    private var showConfirmDialog by mutableStateOf(false)
    private var hasLyrics by mutableStateOf(false)
    private var showConvertDialog by mutableStateOf(false)
    /**
     * Copy progress from 0 to 100, or -1 after a copy failure or a player error, with
     * convertMessage holding the text shown.
     */
    private var convertProgress by mutableIntStateOf(0)
    private var convertMessage by mutableStateOf("")
    private var convertedAudioPath by mutableStateOf("")
    /**
     * Set when playback reaches STATE_ENDED; the screen resets it through
     * onPlaybackCompletedHandled.
     */
    private var playbackCompleted by mutableStateOf(false)

    // Lyrics fetched by the verbatim search, waiting for the overwrite confirm or the screen.
    private var showVerbatimLyricsOverwriteDialog by mutableStateOf(false)
    /**
     * The raw text from the verbatim search, kept while the overwrite dialog is open.
     */
    private var pendingVerbatimLyricsContent by mutableStateOf("")
    /**
     * Lines parsed by importVerbatimLyrics; the screen takes them from here through
     * verbatimLyricsLines.
     */
    private var verbatimLyricsLines by mutableStateOf(emptyList<LyricLine>())
    private var pendingVerbatimTranslationSheetText by mutableStateOf<String?>(null)

    // What the screen holds now, for the draft.
    private var currentLines = emptyList<LyricLine>()
    /**
     * The current* fields are plain vars, not Compose state. Only the screen's snapshot callbacks
     * and showLines write them, and saveDraft reads them, so updating them causes no
     * recomposition.
     */
    private var currentAgents = defaultLyricAgentInfos()
    private var currentMetadata = TimingTtmlMetadata()
    private var currentSelection = 0 to 0

    /**
     * Nullable because onDestroy releases and clears it; every use goes through ?. or an early
     * return.
     */
    internal var player: Player? = null

    /**
     * A cancelled picker returns null and nothing happens.
     */
    private val audioPicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let(::importLocalAudio)
    }

    /**
     * Handles the result of VerbatimLyricsActivity, reading the lyricsContent and lyricsFormat
     * extras.
     */
    private val verbatimLyricsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data ?: return@registerForActivityResult
        val content = data.getStringExtra("lyricsContent").orEmpty()
        // Cancelled or empty results are dropped before the stored format is touched.
        if (result.resultCode != RESULT_OK || content.isBlank()) return@registerForActivityResult
        // The format is stored at once, before any overwrite confirmation.
        originalLyricFormat = data.getIntExtra("lyricsFormat", 0)
        pendingVerbatimLyricsContent = content
        // When lines already exist the user confirms the overwrite first; otherwise the text is
        // parsed straight away.
        if (hasLyrics) showVerbatimLyricsOverwriteDialog = true else importVerbatimLyrics(content)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the context with the app's chosen language, so every resource this activity loads
        // resolves in it.
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The player is built before any setSource call, because loadAudio returns early while
        // player is null.
        player = ExoPlayer.Builder(this).build().apply {
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    // The flag is set here and cleared by the screen; a later play after the end
                    // seeks to 0 in onPlayPause.
                    if (state == Player.STATE_ENDED) playbackCompleted = true
                }

                // Playback errors reuse the copy dialog in its failed state (-1), showing the
                // error message.
                override fun onPlayerError(error: PlaybackException) {
                    convertMessage = error.message.orEmpty()
                    convertProgress = -1
                    showConvertDialog = true
                }
            })
        }
        // A blank id counts as absent, and createIntent's default is blank.
        val recordId = intent.getStringExtra(EXTRA_CACHE_RECORD_ID)?.takeIf { it.isNotBlank() }
        val cached = recordId?.let { LyricTimingCache.load(this, it) }
        // An id was given but no draft loaded, so a toast is shown and start-up falls through to
        // the intent's extras.
        if (recordId != null && cached == null) {
            Toast.makeText(this, R.string.lyric_timing_recent_cache_load_failed, Toast.LENGTH_SHORT).show()
        }
        if (cached != null) {
            cacheRecordId = cached.record.id
            // The draft path always passes false for fromMusicLibrary.
            setSource(cached.record.audioPath, cached.mediaStoreId, cached.record.title, cached.record.artist, false)
            originalLyricFormat = cached.originalLyricFormat
            // Runs before setContent, so initialLines already hold the draft's lines when the
            // screen is first built.
            showLines(cached.lyricLines, cached.agents, cached.metadata, cached.creators)
            initialSelection = cached.selectedLineIndex to cached.selectedWordIndex
            initialPositionMs = cached.playbackPositionMs
        } else {
            setSource(
                intent.getStringExtra(EXTRA_SOURCE_AUDIO_PATH).orEmpty(),
                intent.getLongExtra(EXTRA_SOURCE_MEDIA_STORE_ID, -1L),
                intent.getStringExtra(EXTRA_SOURCE_TITLE).orEmpty(),
                intent.getStringExtra(EXTRA_SOURCE_ARTIST).orEmpty(),
                intent.getBooleanExtra(EXTRA_SOURCE_FROM_MUSIC_LIBRARY, false)
            )
            // A default header from the source title and artist, which parsed metadata can replace
            // next.
            pendingTtmlMetadata = defaultTimingTtmlMetadata(sourceTitle, sourceArtist)
            val content = intent.getStringExtra(EXTRA_LYRICS_CONTENT).orEmpty()
            originalLyricFormat = intent.getIntExtra(EXTRA_LYRICS_FORMAT, 0)
            // A parse that throws gives null and is ignored silently. Parsed lyrics with no agents
            // get the defaults, their metadata is filled in from the source, and creators start
            // empty.
            runCatching { parseLyricContent(content) }.getOrNull()?.takeIf { content.isNotBlank() }?.let { parsed ->
                showLines(parsed.lyricLines, parsed.agents.ifEmpty { defaultLyricAgentInfos() },
                    applyTimingTtmlSourceDefaults(parsed.metadata, sourceTitle, sourceArtist), emptyList())
            }
            // With no lyrics given but an audio path, the audio goes through requestAudioImport in
            // a coroutine, since that call suspends.
            if (content.isBlank() && sourceAudioPath.isNotBlank()) {
                lifecycleScope.launch {
                    requestAudioImport(sourceAudioPath, sourceMediaStoreId, sourceTitle, sourceArtist, sourceFromMusicLibrary)
                }
            }
            // Only the fresh start reads this extra; a draft keeps its saved position.
            initialPositionMs = intent.getLongExtra(EXTRA_INITIAL_PLAYBACK_POSITION_MS, 0L)
        }
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                LyricTimingScreen(screenParameters())
                // Copied to locals so the null checks below smart-cast.
                val pending = pendingTimingAudioImport
                val selected = selectedTimingLyricCandidate
                if (showAudioLyricsImportDialog && pending != null && selected != null) {
                    // The confirm is the glue's composable, called with the current composer.
                    SwitchFunction2Pair(
                        1, pending.lyricCandidates, selected, LyricTimingCandidateFunction1Dispatcher(this, 0),
                        { _: TimingLyricCandidate -> onAudioImportDismissed(pending) }
                    ).invoke(currentComposer, 0)
                }
            }
        }
    }

    /**
     * Rebuilt on each recomposition of setContent's body, because it reads the Compose state
     * fields; its lambdas write back into the activity.
     */
    private fun screenParameters() = LyricTimingScreenParameters(
        onBack = { lines ->
            // The caller (the preview, say) gets the edited lyrics as TTML, to reload with them.
            if (lines.isNotEmpty()) {
                // A result is set only when there are lines; with none, the activity finishes with
                // its default RESULT_CANCELED. The TTML is built from pendingLyricAgents and
                // pendingTtmlMetadata, not from the current* snapshots.
                setResult(RESULT_OK, Intent()
                    .putExtra(EXTRA_LYRICS_CONTENT, buildTtmlLyrics(lines, pendingLyricAgents, pendingTtmlMetadata))
                    .putExtra(EXTRA_LYRICS_FORMAT, TIMING_LYRICS_FORMAT_TTML))
            }
            finish()
        },
        onImportAudio = { audioPicker.launch(arrayOf("audio/*")) },
        onImportAudioFromMusicLibrary = { audio ->
            libraryAudioImportCount++
            lifecycleScope.launch {
                // Library audio keeps its MediaStore id and is flagged as coming from the music
                // library.
                requestAudioImport(audio.path, audio.mediaStoreId, audio.getDisplayTitle(), audio.artist, true)
            }
        },
        onPlayPause = { play ->
            player?.let {
                // Pressing play after playback has ended restarts from 0 instead of doing nothing.
                if (play && it.playbackState == Player.STATE_ENDED) it.seekTo(0L)
                // With no player, play and pause calls are ignored.
                if (play) it.play() else it.pause()
            }
        },
        onReloadCurrentAudio = { loadAudio() },
        onSeekTo = { player?.seekTo(it) },
        onSetPlaybackSpeed = { player?.setPlaybackSpeed(it) },
        getCurrentPosition = { player?.currentPosition ?: 0L },
        getAudioDuration = { player?.duration?.coerceAtLeast(0L) ?: 0L },
        showConfirmDialog = showConfirmDialog,
        onConfirmDialogChange = { showConfirmDialog = it },
        hasLyrics = hasLyrics,
        onHasLyricsChange = { hasLyrics = it },
        showConvertDialog = showConvertDialog,
        onConvertDialogChange = { showConvertDialog = it },
        convertProgress = convertProgress,
        convertMessage = convertMessage,
        audioImportCount = audioImportCount,
        libraryAudioImportCount = libraryAudioImportCount,
        sourceAudioPath = sourceAudioPath,
        sourceMediaStoreId = sourceMediaStoreId,
        sourceTitle = sourceTitle,
        sourceArtist = sourceArtist,
        sourceFromMusicLibrary = sourceFromMusicLibrary,
        importedLyricsContent = importedLyricsContent,
        importedLyricsFormat = originalLyricFormat,
        convertedAudioPath = convertedAudioPath,
        playbackCompleted = playbackCompleted,
        onPlaybackCompletedHandled = { playbackCompleted = false },
        showVerbatimLyricsOverwriteDialog = showVerbatimLyricsOverwriteDialog,
        onShowVerbatimLyricsOverwriteDialogChange = { showVerbatimLyricsOverwriteDialog = it },
        onImportVerbatimLyrics = ::importVerbatimLyrics,
        onImportTtmlLyrics = ::importVerbatimLyrics,
        onOpenVerbatimLyrics = { keyword ->
            verbatimLyricsLauncher.launch(
                Intent(this, VerbatimLyricsActivity::class.java)
                    .putExtra("autoSearchKeyword", keyword)
                    .putExtra("audioDuration", player?.duration?.coerceAtLeast(0L) ?: 0L)
                    .putExtra("sourceAudioPath", sourceAudioPath)
                    .putExtra("sourceMediaStoreId", sourceMediaStoreId)
            )
        },
        verbatimLyricsLines = verbatimLyricsLines,
        onVerbatimLyricsLinesChange = { verbatimLyricsLines = it },
        pendingVerbatimLyricsContent = pendingVerbatimLyricsContent,
        onPendingVerbatimLyricsContentChange = { pendingVerbatimLyricsContent = it },
        pendingVerbatimTranslationSheetText = pendingVerbatimTranslationSheetText,
        onPendingVerbatimTranslationSheetTextChange = { pendingVerbatimTranslationSheetText = it },
        pendingLyricsCreators = pendingLyricsCreators,
        onPendingLyricsCreatorsChange = { pendingLyricsCreators = it },
        pendingTtmlMetadata = pendingTtmlMetadata,
        onPendingTtmlMetadataChange = { pendingTtmlMetadata = it },
        pendingLyricAgents = pendingLyricAgents,
        onPendingLyricAgentsChange = { pendingLyricAgents = it },
        onStartManualConversion = ::startManualConversion,
        initialPlaybackPositionMs = initialPositionMs,
        launchSelectionPositionMs = intent.getLongExtra(EXTRA_LAUNCH_SELECTION_POSITION_MS, -1L),
        initialLyricLines = initialLines,
        initialLyricAgents = pendingLyricAgents,
        onLyricLinesSnapshot = { currentLines = it },
        onLyricAgentsSnapshot = { currentAgents = it },
        onTtmlMetadataSnapshot = { currentMetadata = it },
        initialSelectedLineIndex = initialSelection.first,
        initialSelectedWordIndex = initialSelection.second,
        onSelectionSnapshot = { line, word -> currentSelection = line to word },
    )

    /**
     * Replaces the source and reloads the player. A blank title falls back to the file name
     * without its extension, so "/music/song.flac" becomes "song".
     */
    private fun setSource(path: String, mediaStoreId: Long, title: String, artist: String, fromMusicLibrary: Boolean) {
        sourceAudioPath = path
        sourceMediaStoreId = mediaStoreId
        sourceTitle = title.ifBlank { File(path).nameWithoutExtension }
        sourceArtist = artist
        sourceFromMusicLibrary = fromMusicLibrary
        // Reloads at once, so callers must set convertedAudioPath as they want it before calling
        // this.
        loadAudio()
    }

    /**
     * Loads the audio into the player and prepares it without starting playback.
     */
    private fun loadAudio() {
        val player = player ?: return
        // A cache copy, when there is one, is played in place of the source.
        val path = convertedAudioPath.ifBlank { sourceAudioPath }
        if (path.isBlank()) return
        // The path is read as a file path through Uri.fromFile; picked content URIs are copied
        // into the cache first by importLocalAudio.
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(path))))
        player.prepare()
    }

    /** The lines the screen starts with, and the header, singers and creators that go with them. */
    private fun showLines(lines: List<LyricLine>, agents: List<LyricAgentInfo>, metadata: TimingTtmlMetadata, creators: List<String>) {
        // Both the initial and the current copies are set, so a draft saved before the screen
        // sends any snapshot still holds these values.
        initialLines = lines; currentLines = lines
        pendingLyricAgents = agents; currentAgents = agents
        pendingTtmlMetadata = metadata; currentMetadata = metadata
        // Creators have no separate current copy; saveDraft reads pendingLyricsCreators directly.
        pendingLyricsCreators = creators
        // hasLyrics follows the line count, and the verbatim handler uses it to decide whether to
        // ask before overwriting.
        hasLyrics = lines.isNotEmpty()
    }

    /** Fetched lyrics (LRC or TTML) to the screen, with a TTML's singers and header. */
    private fun importVerbatimLyrics(content: String) {
        // A parser exception and an empty result both end in the same toast, leaving the screen's
        // lyrics as they were.
        val parsed = runCatching { parseLyricContent(content) }.getOrNull()
        if (parsed == null || parsed.lyricLines.isEmpty()) {
            Toast.makeText(this, R.string.lyric_timing_parse_failed_check_format, Toast.LENGTH_SHORT).show()
            return
        }
        // Agents are replaced only when the text brings some, and metadata only when it has a
        // visible value; otherwise the current ones stay.
        if (parsed.agents.isNotEmpty()) pendingLyricAgents = parsed.agents
        if (parsed.metadata.hasAnyVisibleValue()) {
            pendingTtmlMetadata = applyTimingTtmlSourceDefaults(parsed.metadata, sourceTitle, sourceArtist)
        }
        // Only the lines go to the screen, through verbatimLyricsLines; hasLyrics is not changed
        // here.
        verbatimLyricsLines = parsed.lyricLines
    }

    /**
     * A picked audio document, copied into the app's cache (the player and the tag reader need a
     * file), then imported with the lyrics found for it.
     */
    private fun importLocalAudio(uri: Uri) {
        // The name comes from DISPLAY_NAME, then from the URI's last path segment, and finally
        // falls back to "audio".
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "audio"
        lifecycleScope.launch {
            // A failed copy returns null and stops the import; the dialog already shows the
            // failure.
            val copied = convertAudio(name) { target ->
                contentResolver.openInputStream(uri)?.use { input -> copyWithProgress(input, target, querySize(uri)) }
            } ?: return@launch
            // The counter and the blanked lyrics content are updated only after a successful copy.
            audioImportCount++
            importedLyricsContent = ""
            // Local picks have no MediaStore id and no artist, and their title is the file name
            // without its extension.
            requestAudioImport(copied, -1L, File(name).nameWithoutExtension, "", false)
        }
    }

    /** A playable copy of the current audio in the cache, played instead of it. */
    private fun startManualConversion() {
        // Makes a cache copy of the current source and plays that copy instead.
        val source = File(sourceAudioPath)
        // Nothing happens when the source is not a regular file, for example when the path is
        // blank.
        if (!source.isFile) return
        lifecycleScope.launch {
            // When the source already is the cache target, the copy is skipped, because opening
            // the target for writing would truncate the file before it was read.
            convertAudio(source.name) { target ->
                if (target.canonicalPath != source.canonicalPath) source.inputStream().use { copyWithProgress(it, target, source.length()) }
            }
        }
    }

    /** Copies the audio into the cache with the progress dialog; the copy's path, or null (the dialog says it failed). */
    private suspend fun convertAudio(name: String, copy: (File) -> Unit): String? {
        // The progress dialog opens at 0 before any bytes are copied.
        convertMessage = getString(R.string.lyric_timing_audio_transcoding_running)
        convertProgress = 0
        showConvertDialog = true
        // Copies go to cache/timing_audio under a sanitized name, so a later copy with the same
        // name overwrites the earlier one.
        val target = File(File(cacheDir, "timing_audio").apply { mkdirs() }, sanitizeFileName(name))
        // The copy runs on the IO dispatcher, and any exception it throws becomes null.
        val copied = withContext(Dispatchers.IO) { runCatching { copy(target); target.path }.getOrNull() }
        if (copied == null) {
            // A failure reuses the parse-failed text and shows -1 progress, with the dialog left
            // open.
            convertMessage = getString(R.string.lyric_timing_parse_failed_check_format)
            convertProgress = -1
        } else {
            // convertedAudioPath is set before loadAudio, so the player picks up the copy.
            convertedAudioPath = copied
            showConvertDialog = false
            loadAudio()
        }
        return copied
    }

    /**
     * The size is 0 when the provider does not report one, and that turns off the progress
     * updates.
     */
    private fun querySize(uri: Uri): Long =
        contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
            ?.use { if (it.moveToFirst()) it.getLong(0) else 0L } ?: 0L

    /**
     * Copies in 64 KiB chunks until read returns a negative count (end of stream), updating the
     * progress after each chunk.
     */
    private fun copyWithProgress(input: java.io.InputStream, target: File, size: Long) {
        target.outputStream().use { output ->
            val buffer = ByteArray(64 * 1024)
            var copied = 0L
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                copied += read
                // For example, after 3 MB of a 12 MB file the progress is 25; the clamp keeps a
                // wrong reported size from going past 100.
                if (size > 0) convertProgress = (copied * 100 / size).toInt().coerceIn(0, 100)
            }
        }
    }

    /** Takes the pending audio as the source; with importLyrics, the selected candidate's lyrics too. */
    internal suspend fun commitAudioImport(pending: PendingTimingAudioImport, importLyrics: Boolean) {
        // The candidate is read before it is cleared.
        val candidate = selectedTimingLyricCandidate
        // Clearing all three at once hides the dialog straight away.
        pendingTimingAudioImport = null
        selectedTimingLyricCandidate = null
        showAudioLyricsImportDialog = false
        // When the path is the current source, the source is kept and only the lyrics are
        // imported.
        if (pending.path != sourceAudioPath) {
            // The cache copy is kept only if it is this very audio, as it is for a local pick;
            // otherwise it is cleared so that loadAudio plays the new source and not the old copy.
            if (pending.path != convertedAudioPath) convertedAudioPath = ""
            setSource(pending.path, pending.mediaStoreId, pending.title, pending.artist, pending.fromMusicLibrary)
            // The header gets defaults from the new title and artist only when it has no visible
            // value yet.
            if (!pendingTtmlMetadata.hasAnyVisibleValue()) pendingTtmlMetadata = defaultTimingTtmlMetadata(sourceTitle, sourceArtist)
        }
        if (importLyrics && candidate != null) {
            originalLyricFormat = candidate.lyricsFormat
            // The screen parses it; a change from blank makes the same lyrics import again.
            importedLyricsContent = ""
            // The 1 ms suspension lets the blank value be seen before the content replaces it.
            delay(1)
            importedLyricsContent = candidate.lyricsContent
        }
    }

    internal fun onAudioImportCandidateSelected(pending: PendingTimingAudioImport, candidate: TimingLyricCandidate) {
        selectedTimingLyricCandidate = candidate
        // Launched because commitAudioImport suspends at its delay.
        lifecycleScope.launch { commitAudioImport(pending, true) }
    }

    internal fun onAudioImportDismissed(pending: PendingTimingAudioImport) {
        lifecycleScope.launch { commitAudioImport(pending, false) }
    }

    /**
     * The draft is saved at every stop, including when the verbatim search or the share sheet
     * covers this screen.
     */
    override fun onStop() {
        super.onStop()
        saveDraft()
    }

    override fun onDestroy() {
        // The player is released and cleared before super.onDestroy.
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun saveDraft() {
        // Nothing is saved without a source audio or without lines.
        if (sourceAudioPath.isBlank() || currentLines.isEmpty()) return
        // Saves the screen's latest snapshots and the player position, and keeps the returned id
        // so the next save updates the same record.
        cacheRecordId = LyricTimingCache.save(
            this,
            LyricTimingCacheRecord(
                id = cacheRecordId,
                audioPath = sourceAudioPath,
                mediaStoreId = sourceMediaStoreId,
                title = sourceTitle,
                artist = sourceArtist,
                originalLyricFormat = originalLyricFormat,
                selectedLineIndex = currentSelection.first,
                selectedWordIndex = currentSelection.second,
                playbackPositionMs = player?.currentPosition ?: 0L
            ),
            currentLines, currentMetadata, currentAgents, pendingLyricsCreators
        ).id
    }

    companion object {
        /**
         * Extras keys read in onCreate and written by createIntent.
         */
        const val EXTRA_SOURCE_AUDIO_PATH = "sourceAudioPath"
        const val EXTRA_SOURCE_MEDIA_STORE_ID = "sourceMediaStoreId"
        const val EXTRA_SOURCE_TITLE = "sourceTitle"
        const val EXTRA_SOURCE_ARTIST = "sourceArtist"
        const val EXTRA_SOURCE_FROM_MUSIC_LIBRARY = "sourceFromMusicLibrary"
        /**
         * The content and format keys are also used for the TTML result set in onBack.
         */
        const val EXTRA_LYRICS_CONTENT = "lyricsContent"
        const val EXTRA_LYRICS_FORMAT = "lyricsFormat"
        const val EXTRA_LAUNCH_SELECTION_POSITION_MS = "launchSelectionPositionMs"
        const val EXTRA_INITIAL_PLAYBACK_POSITION_MS = "initialPlaybackPositionMs"
        const val EXTRA_CACHE_RECORD_ID = "cacheRecordId"

        /** lyricsFormat: 1 LRC, 2 TTML (as VerbatimLyricsActivity's result); cacheRecordId reopens a draft. */
        fun createIntent(
            context: Context,
            sourceAudioPath: String,
            sourceMediaStoreId: Long = -1L,
            sourceTitle: String = "",
            sourceArtist: String = "",
            sourceFromMusicLibrary: Boolean = false,
            lyricsContent: String = "",
            lyricsFormat: Int = 0,
            launchSelectionPositionMs: Long = -1L,
            initialPlaybackPositionMs: Long = 0L,
            cacheRecordId: String = ""
        ): Intent = Intent(context, LyricTimingActivity::class.java)
            .putExtra(EXTRA_SOURCE_AUDIO_PATH, sourceAudioPath)
            .putExtra(EXTRA_SOURCE_MEDIA_STORE_ID, sourceMediaStoreId)
            .putExtra(EXTRA_SOURCE_TITLE, sourceTitle)
            .putExtra(EXTRA_SOURCE_ARTIST, sourceArtist)
            .putExtra(EXTRA_SOURCE_FROM_MUSIC_LIBRARY, sourceFromMusicLibrary)
            .putExtra(EXTRA_LYRICS_CONTENT, lyricsContent)
            .putExtra(EXTRA_LYRICS_FORMAT, lyricsFormat)
            .putExtra(EXTRA_LAUNCH_SELECTION_POSITION_MS, launchSelectionPositionMs)
            .putExtra(EXTRA_INITIAL_PLAYBACK_POSITION_MS, initialPlaybackPositionMs)
            .putExtra(EXTRA_CACHE_RECORD_ID, cacheRecordId)

        /** Shows this candidate's lyrics in the import dialog. */
        @JvmStatic
        fun onLyricCandidatePreview(activity: LyricTimingActivity, candidate: TimingLyricCandidate): Any {
            // The return type is Any so the caller receives Unit as an object.
            activity.selectedTimingLyricCandidate = candidate
            return Unit
        }

        /** Imports the pending audio with this candidate's lyrics. */
        @JvmStatic
        fun onLyricCandidateSelected(activity: LyricTimingActivity, candidate: TimingLyricCandidate): Any {
            // Ignored when no audio import is pending.
            activity.pendingTimingAudioImport?.let { activity.onAudioImportCandidateSelected(it, candidate) }
            return Unit
        }
    }
}

/*
 * The editor's callbacks the Java glue calls (LyricTimingActivityKt.*): each returns what the glue
 * hands back (Unit).
 */

/** The header's language picked from the list: the header with it as xml:lang; the list closes. */
fun onMetadataLanguageSelected(
    onMetadataChange: (TimingTtmlMetadata) -> Unit,
    metadata: TimingTtmlMetadata,
    option: TranslationLanguageOption,
    expanded: MutableState<Boolean>
): Any {
    // The header's copy with the new language is handed to the callback, and only then is the list
    // closed.
    onMetadataChange(metadata.copy(xmlLang = option.code))
    expanded.value = false
    return Unit
}

/** The plain text import confirmed: its lines (as the config reads them) to onImport; the sheet closes. */
internal fun onPlainTextImportConfirm(
    onImport: (List<LyricLine>) -> Unit,
    config: PlainTextImportConfig,
    text: String,
    showSheet: MutableState<Boolean>
): Any {
    // Parsing happens here, before the sheet closes; an exception from the parser propagates to
    // the caller.
    onImport(parsePlainTextLyrics(text, config))
    showSheet.value = false
    return Unit
}

/** The import-lyrics sheet's confirm: the typed text and its config to onImport; the sheet closes. */
internal fun confirmLyricsImport(
    onImport: (String, PlainTextImportConfig) -> Unit,
    text: String,
    config: PlainTextImportConfig,
    onSheetVisibleChange: (Boolean) -> Unit
): Any {
    // The text and config are handed to onImport first, and the sheet closes after.
    onImport(text, config)
    onSheetVisibleChange(false)
    return Unit
}

/** The special-prefix switch of the plain text import. */
internal fun setSpecialPrefixRecognition(onConfigChange: (PlainTextImportConfig) -> Unit, config: PlainTextImportConfig, checked: Boolean): Any {
    // Hands a changed copy to the callback; the config passed in is not changed.
    onConfigChange(config.copy(enableSpecialPrefixRecognition = checked))
    return Unit
}

/** The word-split switch of the plain text import. */
internal fun setWordSplit(onConfigChange: (PlainTextImportConfig) -> Unit, config: PlainTextImportConfig, checked: Boolean): Any {
    // As with the prefix switch, only a copy is handed on.
    onConfigChange(config.copy(enableWordSplit = checked))
    return Unit
}

/**
 * Typed lyrics to the screen: TTML and LRC as they are, other text as plain text by the config.
 * The text and config are kept for the next import; the result waits in pendingImport (it
 * replaces the lines at once, or after the overwrite confirm); unreadable text sets the error.
 */
internal fun screenContentApplyImportConfig(
    lastText: MutableState<String>,
    lastConfig: MutableState<PlainTextImportConfig>,
    pendingImport: MutableState<LyricParseResult?>,
    importFailed: MutableState<Boolean>,
    text: String,
    config: PlainTextImportConfig
): Any {
    // The text and config are kept even when parsing fails, so the sheet can offer them again.
    lastText.value = text
    lastConfig.value = config
    val trimmed = text.trim()
    val parsed = runCatching {
        // Text counts as timed when it is TTML, or when its parse gives any line with a start
        // time. For example, "[00:12.50]hi" takes this path, while "hi" alone has no timed line
        // and goes to the plain-text path.
        if (isTtmlContent(trimmed) || parseLyricContent(trimmed).lyricLines.any { it.startMs != null }) {
            parseLyricContent(trimmed)
        } else {
            // Plain-text lines are wrapped into a LyricParseResult built from their texts and the
            // lines themselves.
            parsePlainTextLyrics(trimmed, config).let { LyricParseResult(it.map { line -> line.text }, it) }
        }
    }.getOrNull()
    // Any exception or an empty result sets the error flag and leaves pendingImport as it was.
    if (parsed == null || parsed.lyricLines.isEmpty()) importFailed.value = true else pendingImport.value = parsed
    return Unit
}

/** The found-lyrics confirm's actions, each on the candidate shown: import it, or take the audio alone. */
fun confirmAudioLyricsImport(candidate: TimingLyricCandidate, onConfirm: (TimingLyricCandidate) -> Unit): Any {
    // Hands the candidate shown to the confirm callback.
    onConfirm(candidate)
    return Unit
}

/**
 * Passes the candidate to onCancel, the same as the next function.
 */
fun audioLyricsImportConfirm(candidate: TimingLyricCandidate, onCancel: (TimingLyricCandidate) -> Unit): Any {
    onCancel(candidate)
    return Unit
}

/**
 * Same as the one above: the candidate goes to onCancel.
 */
fun audioLyricsImportConfirmDialog(candidate: TimingLyricCandidate, onCancel: (TimingLyricCandidate) -> Unit): Any {
    onCancel(candidate)
    return Unit
}

/**
 * Hands the candidate to the preview callback.
 */
fun runAudioLyricsImportConfirm(candidate: TimingLyricCandidate, onPreview: (TimingLyricCandidate) -> Unit): Any {
    onPreview(candidate)
    return Unit
}

/**
 * The lyrics found for an imported audio: pick one (its text shows below), import it, or take the
 * audio alone (the dialog's dismiss does the same).
 */
@Composable
fun showAudioLyricsImportConfirm(
    candidates: List<TimingLyricCandidate>,
    selected: TimingLyricCandidate,
    onConfirm: (TimingLyricCandidate) -> Unit,
    onCancel: (TimingLyricCandidate) -> Unit
): Any {
    // Keyed on selected, so a new candidate from outside resets the shown one; taps in the list
    // change only this local state.
    val shown = remember(selected) { mutableStateOf(selected) }
    AlertDialog(
        onDismissRequest = { AudioLyricsImportThunk(shown.value, onCancel, 2).invoke() },
        title = { Text(stringResource(R.string.lyric_timing_audio_lyrics_detected_title)) },
        text = {
            Column {
                Text(stringResource(R.string.lyric_timing_audio_lyrics_detected_message))
                // One radio row per candidate, selected when it is the candidate being shown.
                candidates.forEach { candidate ->
                    Row(
                        Modifier.fillMaxWidth().selectable(candidate == shown.value) {
                            AudioLyricsImportThunk(candidate, { it: TimingLyricCandidate -> shown.value = it }, 3).invoke()
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // onClick is null so the Row's selectable handles the tap.
                        RadioButton(selected = candidate == shown.value, onClick = null)
                        Text(candidate.sourceLabel)
                    }
                }
                Text(stringResource(R.string.lyric_timing_detected_lyrics_preview_title), style = MaterialTheme.typography.labelMedium)
                // The preview shows at most 8 lines within 160 dp, scrolling inside that height.
                Text(
                    shown.value.lyricsContent,
                    Modifier.heightIn(max = 160.dp).verticalScroll(rememberScrollState()),
                    maxLines = 8
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { AudioLyricsImportThunk(shown.value, onConfirm, 0).invoke() }) {
                Text(stringResource(R.string.lyric_timing_import_detected_lyrics))
            }
        },
        dismissButton = {
            TextButton(onClick = { AudioLyricsImportThunk(shown.value, onCancel, 1).invoke() }) {
                Text(stringResource(R.string.lyric_timing_import_audio_only))
            }
        }
    )
    return Unit
}

/** A song part picked from the song-part list: it becomes the chosen part; the list closes. */
internal fun onSongPartOptionSelected(
    onSongPartChange: (String?) -> Unit,
    option: TtmlSongPartOption,
    expanded: MutableState<Boolean>
): Any {
    // An option with an empty value clears the song part by passing null.
    onSongPartChange(option.value.ifEmpty { null })
    expanded.value = false
    return Unit
}

/**
 * The "embed LRC and TTML" confirm: the sheet closes; with an audio to write, the TTML goes into
 * TTMLLYRIC and the lines in the chosen LRC form into LYRICS.
 */
fun onTtmlEmbedConfirmed(
    onEmbed: (TimingStandardEmbedFormat) -> Unit,
    ttmlContent: String,
    onSheetVisibleChange: (Boolean) -> Unit,
    format: TimingStandardEmbedFormat,
    audioPath: String
): Any {
    // The sheet always closes; the embed runs only when both an audio path and TTML content are
    // present.
    onSheetVisibleChange(false)
    if (audioPath.isNotBlank() && ttmlContent.isNotBlank()) onEmbed(format)
    return Unit
}

/** The header's language row: its name and code (or "not set"), filling the row. */
@Composable
fun metadataEditorAreaContent(
    metadata: TimingTtmlMetadata,
    option: TranslationLanguageOption?,
    context: Context,
    rowScope: RowScope
): Any {
    with(rowScope) {
        Text(context.getString(R.string.lyric_timing_metadata_xml_lang), Modifier.weight(1f))
        // Shows the option's label with its code, else the raw xmlLang, else the "not set" text.
        Text(
            option?.let { "${context.getString(it.labelRes)} (${it.code})" }
                ?: metadata.xmlLang.ifBlank { context.getString(R.string.lyric_timing_metadata_not_set) },
            color = MaterialTheme.colorScheme.primary
        )
    }
    return Unit
}

/** A translation's language row: its name, and a button copying the translation (it says "copied" a while). */
@Composable
fun addTranslationRow(
    translation: String,
    option: TranslationLanguageOption?,
    context: Context,
    rowScope: RowScope
): Any {
    // Survives recomposition, so the "copied" label stays until the reset effect clears it.
    val copied = remember { mutableStateOf(false) }
    // The effect starts each time copied turns true, because it is only composed while the flag is
    // set.
    if (copied.value) LaunchedEffect(Unit) { AddTranslationCopiedReset(copied)(this) }
    with(rowScope) {
        Text(
            option?.let { context.getString(it.labelRes) } ?: context.getString(R.string.lyric_timing_translation_language_hint),
            Modifier.weight(1f)
        )
        // The button is disabled for a blank translation.
        TextButton(enabled = translation.isNotBlank(), onClick = {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("translation", translation))
            copied.value = true
        }) {
            Text(stringResource(if (copied.value) R.string.lyric_timing_copied_title else R.string.common_copy))
        }
    }
    return Unit
}

/** An editor line as the quick preview shows it: its timed words, translation, and duet or background side. */
internal fun previewLyricLineData(line: LyricLine) = PreviewLyricLineData(
    timeUnits = line.timeUnits.map { PreviewLyricWord(it.text, it.startMs ?: 0L, it.endMs ?: 0L) },
    translation = line.translation,
    isDuet = line.agentType == LyricAgentType.RIGHT,
    isBackground = line.agentType == LyricAgentType.BACKGROUND,
    startTimeMs = line.startMs ?: 0L,
    endTimeMs = line.endMs ?: 0L
)

/**
 * One row of the quick lyric preview list (LyricPreviewItemContent): on the line being sung at
 * [currentTime] each word fills from dimmed to full colour and lifts as it is sung; the
 * translation below; a tap calls [onLineClick].
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PreviewLyricLineView(
    lineData: PreviewLyricLineData,
    currentTime: Long,
    showTranslation: Boolean,
    isDarkTheme: Boolean,
    fontSize: androidx.compose.ui.unit.TextUnit,
    onLineClick: () -> Unit,
) {
    // Full colour follows the theme only.
    val active = if (isDarkTheme) androidx.compose.ui.graphics.Color.White else androidx.compose.ui.graphics.Color.Black
    // Upcoming and unsung words, and the translation, use the active colour at the preview's
    // default contrast alpha.
    val dimmed = active.copy(alpha = LyricPreviewActivity.DEFAULT_UPCOMING_LYRIC_CONTRAST)
    // The end is exclusive, and a line with no times has start and end both 0, so it is never
    // current.
    val isCurrent = currentTime >= lineData.startTimeMs && currentTime < lineData.endTimeMs
    // Background lines are drawn at 70% of the font size.
    val size = if (lineData.isBackground) fontSize * 0.7f else fontSize
    val measurer = rememberTextMeasurer()
    // Each word is measured once per line and size, not on every tick of currentTime.
    val measured = remember(lineData.timeUnits, size) {
        // Only the measured size is kept, for its width and height.
        lineData.timeUnits.map { measurer.measure(it.text, TextStyle(fontSize = size)).size }
    }
    // Each word's progress is (t - start) / (end - start), clamped to 0..1; for a word timed
    // 1000–1400 ms at t = 1100 it is 0.25. A zero-length word divides by 1, and every word of a
    // line that is not current stays at 0.
    val words = lineData.timeUnits.mapIndexed { index, word ->
        val sung = if (!isCurrent) 0f else ((currentTime - word.startTimeMs).toFloat() / (word.endTimeMs - word.startTimeMs).coerceAtLeast(1L)).coerceIn(0f, 1f)
        // isPassed ignores isCurrent, while the colour and the lift both use the same sung
        // progress.
        WordState(
            word, WordLayout(word.text, measured[index].width.toFloat(), measured[index].height.toFloat()),
            isActive = isCurrent && currentTime < word.endTimeMs && currentTime >= word.startTimeMs,
            isPassed = currentTime >= word.endTimeMs, liftProgress = sung, colorProgress = sung
        )
    }
    // Duet lines line up on the right, and the rest on the left.
    Column(
        horizontalAlignment = if (lineData.isDuet) Alignment.End else Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(onLineClick, PreviewLyricLineTapHandler(onLineClick))
            .padding(horizontal = 24.dp, vertical = if (lineData.isBackground) 4.dp else 8.dp),
    ) {
        // FlowRow wraps the words onto new rows when they do not fit the width.
        FlowRow {
            // At full progress each word rises by 8% of its measured height.
            words.forEach { state ->
                Text(
                    state.layout.text,
                    Modifier.graphicsLayer { translationY = -state.layout.height * 0.08f * state.liftProgress },
                    color = androidx.compose.ui.graphics.lerp(dimmed, active, state.colorProgress),
                    fontSize = size
                )
            }
        }
        // The translation is drawn only when enabled and not blank, in the dimmed colour.
        if (showTranslation && lineData.translation.isNotBlank()) {
            // Its size is the base font size times the ratio for the preview's default translation
            // size mode.
            Text(lineData.translation, color = dimmed, fontSize = fontSize * resolveTranslationFontSizeRatio(LyricPreviewActivity.DEFAULT_TRANSLATION_FONT_SIZE_MODE))
        }
    }
}
