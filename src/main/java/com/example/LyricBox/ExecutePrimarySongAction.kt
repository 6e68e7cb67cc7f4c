package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * The confirmed click action for a song: play the displayed list from it (the mini player shows),
 * open the tag editor, or open the lyric timing editor (with auto-detect on, first the dialog of
 * the lyrics found in the file).
 */
internal fun executePrimarySongAction(
    playbackController: MusicPlaybackController,
    displayAudioFiles: SnapshotStateList<AudioFile>,
    onEditMetadata: (AudioFile) -> Unit,
    scope: CoroutineScope,
    context: Context,
    songClickAction: MutableState<String>,
    miniPlayerManuallyHidden: MutableState<Boolean>,
    prefs: SharedPreferences,
    miniPlayerExpandProgress: MutableState<Float>,
    showInlineLyricPreview: MutableState<Boolean>,
    miniPlayerDragTravelDistancePx: MutableState<Float>,
    autoDetectEmbeddedLyricsType: MutableState<Boolean>,
    selectedAudio: MutableState<AudioFile?>,
    showAudioOptionsDialog: MutableState<Boolean>,
    audio: AudioFile
) {
    when (songClickAction.value) {
        SONG_CLICK_ACTION_EDIT_METADATA -> onEditMetadata(audio)
        SONG_CLICK_ACTION_EDIT_LYRICS -> if (autoDetectEmbeddedLyricsType.value) {
            selectedAudio.value = audio
            showAudioOptionsDialog.value = true
        } else {
            context.startActivity(buildLyricTimingIntent(context, audio))
        }
        else -> RevealMiniPlayerAndPlayQueue(
            playbackController = playbackController,
            displayAudioFiles = displayAudioFiles,
            audio = audio,
            miniPlayerManuallyHidden = miniPlayerManuallyHidden,
            prefs = prefs,
            miniPlayerExpandProgress = miniPlayerExpandProgress,
            showInlineLyricPreview = showInlineLyricPreview,
            miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx
        ).invoke()
    }
}
