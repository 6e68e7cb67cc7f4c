/*
 * Starts playback from a tapped song. It first brings back the mini player through
 * revealMiniPlayerForUserPlayback, passing its hidden flag, preferences, expand state and drag
 * state. It then hands the whole displayed list to the playback controller as a queue that starts
 * at the tapped song's path.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RevealMiniPlayerAndPlayQueue(
    private val playbackController: MusicPlaybackController,
    private val displayAudioFiles: SnapshotStateList<AudioFile>,
    private val audio: AudioFile,
    private val miniPlayerManuallyHidden: MutableState<Boolean>,
    private val prefs: SharedPreferences,
    private val miniPlayerExpandProgress: MutableState<Float>,
    private val showInlineLyricPreview: MutableState<Boolean>,
    private val miniPlayerDragTravelDistancePx: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        revealMiniPlayerForUserPlayback(
            miniPlayerManuallyHidden = miniPlayerManuallyHidden,
            prefs = prefs,
            miniPlayerExpandProgress = miniPlayerExpandProgress,
            showInlineLyricPreview = showInlineLyricPreview,
            miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx
        )
        // toList takes a plain list from the snapshot list as it stands now, so later edits to the
        // display list do not change this queue.
        playbackController.playQueue(displayAudioFiles.toList(), audio.path)
    }
}
