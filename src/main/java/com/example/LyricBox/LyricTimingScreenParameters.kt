/*
 * Bundles into one immutable object everything a lyric timing screen reads and calls: playback
 * controls, position and duration getters, dialog flags, conversion progress, source audio
 * details, pending imported lyric data and the starting lines, agents and selection. Most state
 * values come paired with an on...Change callback, so the holder of the state changes it and
 * builds a new instance with the new values. The snapshot callbacks hand the current lines,
 * agents, TTML metadata and selection back out.
 */
package com.example.LyricBox

import androidx.compose.ui.Modifier

/**
 * A plain class, not a data class, so it has no generated copy or field-based equals. Only the
 * first twelve parameters, up to onHasLyricsChange, lack defaults and must be given. Every
 * defaulted callback does nothing, so callers may leave out any they don't need. The two agent
 * lists default to separate defaultLyricAgentInfos() calls. The positions and media id default to
 * 0L or -1L.
 */
class LyricTimingScreenParameters(
    val onBack: (List<LyricLine>) -> Unit,
    val onImportAudio: () -> Unit,
    val onImportAudioFromMusicLibrary: (AudioFile) -> Unit = { Unit },
    val onPlayPause: (Boolean) -> Unit,
    val onReloadCurrentAudio: () -> Unit,
    val onSeekTo: (Long) -> Unit,
    val onSetPlaybackSpeed: (Float) -> Unit,
    val getCurrentPosition: () -> Long,
    val getAudioDuration: () -> Long,
    val showConfirmDialog: Boolean,
    val onConfirmDialogChange: (Boolean) -> Unit,
    val hasLyrics: Boolean,
    val onHasLyricsChange: (Boolean) -> Unit,
    val showConvertDialog: Boolean = false,
    val onConvertDialogChange: (Boolean) -> Unit = { },
    val convertProgress: Int = 0,
    val convertMessage: String = "",
    val audioImportCount: Int = 0,
    val libraryAudioImportCount: Int = 0,
    val sourceAudioPath: String = "",
    val sourceMediaStoreId: Long = -1L,
    val sourceTitle: String = "",
    val sourceArtist: String = "",
    val sourceFromMusicLibrary: Boolean = false,
    val importedLyricsContent: String = "",
    val importedLyricsFormat: Int = 0,
    val convertedAudioPath: String = "",
    val playbackCompleted: Boolean = false,
    val onPlaybackCompletedHandled: () -> Unit = { },
    val showVerbatimLyricsOverwriteDialog: Boolean = false,
    val onShowVerbatimLyricsOverwriteDialogChange: (Boolean) -> Unit = { },
    val onImportVerbatimLyrics: (String) -> Unit = { },
    val onImportTtmlLyrics: (String) -> Unit = { },
    val onOpenVerbatimLyrics: (String) -> Unit = { },
    val verbatimLyricsLines: List<LyricLine> = emptyList(),
    val onVerbatimLyricsLinesChange: (List<LyricLine>) -> Unit = { },
    val pendingVerbatimLyricsContent: String = "",
    val onPendingVerbatimLyricsContentChange: (String) -> Unit = { },
    val pendingVerbatimTranslationSheetText: String? = null,
    val onPendingVerbatimTranslationSheetTextChange: (String?) -> Unit = { },
    val pendingLyricsCreators: List<String> = emptyList(),
    val onPendingLyricsCreatorsChange: (List<String>) -> Unit = { },
    val pendingTtmlMetadata: TimingTtmlMetadata = TimingTtmlMetadata(),
    val onPendingTtmlMetadataChange: (TimingTtmlMetadata) -> Unit = { },
    val pendingLyricAgents: List<LyricAgentInfo> = defaultLyricAgentInfos(),
    val onPendingLyricAgentsChange: (List<LyricAgentInfo>) -> Unit = { },
    val onStartManualConversion: () -> Unit = { },
    val initialPlaybackPositionMs: Long = 0L,
    val launchSelectionPositionMs: Long = -1L,
    val initialLyricLines: List<LyricLine> = emptyList(),
    val initialLyricAgents: List<LyricAgentInfo> = defaultLyricAgentInfos(),
    val onLyricLinesSnapshot: (List<LyricLine>) -> Unit = { },
    val onLyricAgentsSnapshot: (List<LyricAgentInfo>) -> Unit = { },
    val onTtmlMetadataSnapshot: (TimingTtmlMetadata) -> Unit = { },
    val initialSelectedLineIndex: Int = 0,
    val initialSelectedWordIndex: Int = 0,
    val onSelectionSnapshot: (Int, Int) -> Unit = { _, _ -> },
    val modifier: Modifier = Modifier
)
