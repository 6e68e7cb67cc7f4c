package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.example.LyricBox.ui.theme.歌词转换Theme
import java.io.File
import kotlinx.coroutines.launch

/**
 * The lyric timing editor for one audio (extras: see [createIntent]). Without lyrics given it looks
 * for the audio's embedded and same-name lyrics and offers them; the draft is kept in
 * [LyricTimingCache] whenever the editor leaves the screen.
 */
class LyricTimingActivity : ComponentActivity() {
    internal var pendingTimingAudioImport by mutableStateOf<PendingTimingAudioImport?>(null)
    internal var selectedTimingLyricCandidate by mutableStateOf<TimingLyricCandidate?>(null)
    internal var showAudioLyricsImportDialog by mutableStateOf(false)

    private var sourceAudioPath by mutableStateOf("")
    private var sourceMediaStoreId by mutableStateOf(-1L)
    private var sourceTitle by mutableStateOf("")
    private var sourceArtist by mutableStateOf("")
    private var sourceFromMusicLibrary by mutableStateOf(false)
    private var originalLyricFormat = 0
    private var cacheRecordId = ""

    // The lines and selection a (re)load gives the screen; loadVersion starts the screen afresh.
    private var loadedLines by mutableStateOf(emptyList<LyricLine>())
    private var loadedAgents by mutableStateOf(defaultLyricAgentInfos())
    private var loadedMetadata by mutableStateOf(TimingTtmlMetadata())
    private var loadedCreators by mutableStateOf(emptyList<String>())
    private var loadedSelection by mutableStateOf(0 to 0)
    private var loadedPositionMs = 0L
    private var loadVersion by mutableIntStateOf(0)

    // What the screen holds now, for the draft.
    private var currentLines = emptyList<LyricLine>()
    private var currentAgents = defaultLyricAgentInfos()
    private var currentMetadata = TimingTtmlMetadata()
    private var currentSelection = 0 to 0

    internal var player: Player? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        player = ExoPlayer.Builder(this).build()
        val cached = intent.getStringExtra(EXTRA_CACHE_RECORD_ID)?.takeIf { it.isNotBlank() }
            ?.let { LyricTimingCache.load(this, it) }
        if (cached != null) {
            cacheRecordId = cached.record.id
            setSource(cached.record.audioPath, cached.mediaStoreId, cached.record.title, cached.record.artist, false)
            originalLyricFormat = cached.originalLyricFormat
            showLines(cached.lyricLines, cached.agents, cached.metadata, cached.creators,
                cached.selectedLineIndex to cached.selectedWordIndex, cached.playbackPositionMs)
        } else {
            setSource(
                intent.getStringExtra(EXTRA_SOURCE_AUDIO_PATH).orEmpty(),
                intent.getLongExtra(EXTRA_SOURCE_MEDIA_STORE_ID, -1L),
                intent.getStringExtra(EXTRA_SOURCE_TITLE).orEmpty(),
                intent.getStringExtra(EXTRA_SOURCE_ARTIST).orEmpty(),
                intent.getBooleanExtra(EXTRA_SOURCE_FROM_MUSIC_LIBRARY, false)
            )
            val content = intent.getStringExtra(EXTRA_LYRICS_CONTENT).orEmpty()
            originalLyricFormat = intent.getIntExtra(EXTRA_LYRICS_FORMAT, 0)
            if (content.isNotBlank()) {
                showParsedLyrics(content)
            } else if (sourceAudioPath.isNotBlank()) {
                lifecycleScope.launch {
                    requestAudioImport(sourceAudioPath, sourceMediaStoreId, sourceTitle, sourceArtist, sourceFromMusicLibrary)
                }
            }
            loadedPositionMs = intent.getLongExtra(EXTRA_INITIAL_PLAYBACK_POSITION_MS, 0L)
        }
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                key(loadVersion) {
                    LyricTimingScreen(screenParameters())
                }
                val pending = pendingTimingAudioImport
                val selected = selectedTimingLyricCandidate
                if (showAudioLyricsImportDialog && pending != null && selected != null) {
                    AudioLyricsImportDialog(pending.lyricCandidates, selected, this)
                }
            }
        }
    }

    private fun screenParameters() = LyricTimingScreenParameters(
        onBack = { finish() },
        onImportAudio = { },
        onPlayPause = { play -> player?.let { if (play) it.play() else it.pause() } },
        onReloadCurrentAudio = { loadAudio() },
        onSeekTo = { player?.seekTo(it) },
        onSetPlaybackSpeed = { player?.setPlaybackSpeed(it) },
        getCurrentPosition = { player?.currentPosition ?: 0L },
        getAudioDuration = { player?.duration?.coerceAtLeast(0L) ?: 0L },
        showConfirmDialog = false,
        onConfirmDialogChange = { },
        hasLyrics = loadedLines.isNotEmpty(),
        onHasLyricsChange = { },
        sourceAudioPath = sourceAudioPath,
        sourceMediaStoreId = sourceMediaStoreId,
        sourceTitle = sourceTitle,
        sourceArtist = sourceArtist,
        sourceFromMusicLibrary = sourceFromMusicLibrary,
        importedLyricsFormat = originalLyricFormat,
        pendingLyricsCreators = loadedCreators,
        pendingTtmlMetadata = loadedMetadata,
        pendingLyricAgents = loadedAgents,
        initialPlaybackPositionMs = loadedPositionMs,
        launchSelectionPositionMs = intent.getLongExtra(EXTRA_LAUNCH_SELECTION_POSITION_MS, -1L),
        initialLyricLines = loadedLines,
        initialLyricAgents = loadedAgents,
        onLyricLinesSnapshot = { currentLines = it },
        onLyricAgentsSnapshot = { currentAgents = it },
        onTtmlMetadataSnapshot = { currentMetadata = it },
        initialSelectedLineIndex = loadedSelection.first,
        initialSelectedWordIndex = loadedSelection.second,
        onSelectionSnapshot = { line, word -> currentSelection = line to word },
    )

    private fun setSource(path: String, mediaStoreId: Long, title: String, artist: String, fromMusicLibrary: Boolean) {
        sourceAudioPath = path
        sourceMediaStoreId = mediaStoreId
        sourceTitle = title.ifBlank { File(path).nameWithoutExtension }
        sourceArtist = artist
        sourceFromMusicLibrary = fromMusicLibrary
        loadAudio()
    }

    private fun loadAudio() {
        val player = player ?: return
        if (sourceAudioPath.isBlank()) return
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(sourceAudioPath))))
        player.prepare()
    }

    private fun showParsedLyrics(content: String) {
        val parsed = runCatching { parseLyricContent(content) }.getOrNull() ?: return
        showLines(
            parsed.lyricLines,
            parsed.agents.ifEmpty { defaultLyricAgentInfos() },
            applyTimingTtmlSourceDefaults(parsed.metadata, sourceTitle, sourceArtist),
            emptyList(), 0 to 0, 0L
        )
    }

    private fun showLines(
        lines: List<LyricLine>, agents: List<LyricAgentInfo>, metadata: TimingTtmlMetadata,
        creators: List<String>, selection: Pair<Int, Int>, positionMs: Long
    ) {
        loadedLines = lines; currentLines = lines
        loadedAgents = agents; currentAgents = agents
        loadedMetadata = metadata; currentMetadata = metadata
        loadedCreators = creators
        loadedSelection = selection; currentSelection = selection
        loadedPositionMs = positionMs
        loadVersion++
    }

    /** Takes the pending audio as the source; with importLyrics, the selected candidate's lyrics too. */
    internal suspend fun commitAudioImport(pending: PendingTimingAudioImport, importLyrics: Boolean) {
        val candidate = selectedTimingLyricCandidate
        pendingTimingAudioImport = null
        selectedTimingLyricCandidate = null
        showAudioLyricsImportDialog = false
        if (pending.path != sourceAudioPath) {
            setSource(pending.path, pending.mediaStoreId, pending.title, pending.artist, pending.fromMusicLibrary)
        }
        if (importLyrics && candidate != null) {
            originalLyricFormat = candidate.lyricsFormat
            showParsedLyrics(candidate.lyricsContent)
        }
    }

    internal fun onAudioImportCandidateSelected(pending: PendingTimingAudioImport, candidate: TimingLyricCandidate) {
        selectedTimingLyricCandidate = candidate
        lifecycleScope.launch { commitAudioImport(pending, true) }
    }

    internal fun onAudioImportDismissed(pending: PendingTimingAudioImport) {
        lifecycleScope.launch { commitAudioImport(pending, false) }
    }

    override fun onStop() {
        super.onStop()
        saveDraft()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun saveDraft() {
        if (sourceAudioPath.isBlank() || currentLines.isEmpty()) return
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
            currentLines, currentMetadata, currentAgents, loadedCreators
        ).id
    }

    companion object {
        const val EXTRA_SOURCE_AUDIO_PATH = "sourceAudioPath"
        const val EXTRA_SOURCE_MEDIA_STORE_ID = "sourceMediaStoreId"
        const val EXTRA_SOURCE_TITLE = "sourceTitle"
        const val EXTRA_SOURCE_ARTIST = "sourceArtist"
        const val EXTRA_SOURCE_FROM_MUSIC_LIBRARY = "sourceFromMusicLibrary"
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
            activity.selectedTimingLyricCandidate = candidate
            return Unit
        }

        /** Imports the pending audio with this candidate's lyrics. */
        @JvmStatic
        fun onLyricCandidateSelected(activity: LyricTimingActivity, candidate: TimingLyricCandidate): Any {
            activity.pendingTimingAudioImport?.let { activity.onAudioImportCandidateSelected(it, candidate) }
            return Unit
        }
    }
}

/** The lyrics found for an imported audio: pick one (its text shows below) or take the audio alone. */
@androidx.compose.runtime.Composable
private fun AudioLyricsImportDialog(
    candidates: List<TimingLyricCandidate>,
    selected: TimingLyricCandidate,
    activity: LyricTimingActivity
) {
    val preview = LyricTimingCandidateFunction1Dispatcher(activity, 1)
    val select = LyricTimingCandidateFunction1Dispatcher(activity, 0)
    AlertDialog(
        onDismissRequest = { activity.pendingTimingAudioImport?.let(activity::onAudioImportDismissed) },
        title = { Text(stringResource(R.string.lyric_timing_audio_lyrics_detected_title)) },
        text = {
            Column {
                Text(stringResource(R.string.lyric_timing_audio_lyrics_detected_message))
                candidates.forEach { candidate ->
                    Row(
                        Modifier.fillMaxWidth().selectable(candidate == selected) { preview.invoke(candidate) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected = candidate == selected, onClick = null)
                        Text(candidate.sourceLabel)
                    }
                }
                Text(
                    selected.lyricsContent,
                    Modifier.heightIn(max = 160.dp).verticalScroll(rememberScrollState()),
                    maxLines = 8
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { select.invoke(selected) }) {
                Text(stringResource(R.string.lyric_timing_import_detected_lyrics))
            }
        },
        dismissButton = {
            TextButton(onClick = { activity.pendingTimingAudioImport?.let(activity::onAudioImportDismissed) }) {
                Text(stringResource(R.string.lyric_timing_import_audio_only))
            }
        }
    )
}
