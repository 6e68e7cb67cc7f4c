/*
 * Starts playback of the whole displayed list from this song, as a no-argument callback: the
 * mini-player state and preferences go to revealMiniPlayerForUserPlayback first, then the
 * controller receives the queue and the starting path.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class PlayQueueFromSong(
    private val playbackController: MusicPlaybackController,
    private val displayAudioFiles: SnapshotStateList<AudioFile>,
    private val audio: AudioFile,
    private val miniPlayerManuallyHiddenState: MutableState<Boolean>,
    private val prefs: SharedPreferences,
    private val miniPlayerExpandProgressState: MutableState<Float>,
    private val showInlineLyricPreviewState: MutableState<Boolean>,
    private val miniPlayerDragTravelDistancePxState: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        revealMiniPlayerForUserPlayback(
            miniPlayerManuallyHiddenState,
            prefs,
            miniPlayerExpandProgressState,
            showInlineLyricPreviewState,
            miniPlayerDragTravelDistancePxState
        )
        // toList copies the current entries, so later edits to displayAudioFiles do not change the
        // queue handed over; audio.path marks where playback begins within it.
        playbackController.playQueue(displayAudioFiles.toList(), audio.path)
    }
}
