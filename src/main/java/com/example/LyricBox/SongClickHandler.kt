/*
 * Handles a tap on a song row by taking one of three paths. In multi-select mode it toggles the
 * song's path in the selection and keeps a short history of tapped indices. Otherwise, if no
 * default click action has been confirmed, it stores the song as pending and opens the dialog that
 * asks for one. Once an action is confirmed, it hands everything to executePrimarySongAction,
 * which runs the action held in songClickAction.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import kotlinx.coroutines.CoroutineScope

class SongClickHandler(
    private val selectedPaths: SnapshotStateSet<String>,
    private val audio: AudioFile,
    private val lastSelectedIndices: SnapshotStateList<Int>,
    private val index: Int,
    private val isMultiSelectMode: MutableState<Boolean>,
    private val hasConfirmedSongClickAction: MutableState<Boolean>,
    private val pendingSongClickAudio: MutableState<AudioFile?>,
    private val tempSongClickAction: MutableState<String>,
    private val autoDetectEmbeddedLyricsType: MutableState<Boolean>,
    private val tempAutoDetectEmbeddedLyricsType: MutableState<Boolean>,
    private val showSongClickActionDialog: MutableState<Boolean>,
    private val playbackController: MusicPlaybackController,
    private val displayAudioFiles: SnapshotStateList<AudioFile>,
    private val onEditMetadata: (AudioFile) -> Unit,
    private val scope: CoroutineScope,
    private val context: Context,
    private val songClickAction: MutableState<String>,
    private val miniPlayerManuallyHidden: MutableState<Boolean>,
    private val prefs: SharedPreferences,
    private val miniPlayerExpandProgress: MutableState<Float>,
    private val showInlineLyricPreview: MutableState<Boolean>,
    private val miniPlayerDragTravelDistancePx: MutableState<Float>,
    private val selectedAudio: MutableState<AudioFile?>,
    private val showAudioOptionsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Multi-select takes priority over the confirmed-action check, so while that mode is on,
        // taps only change the selection.
        if (isMultiSelectMode.value) {
            if (selectedPaths.contains(audio.path)) {
                selectedPaths.remove(audio.path)
                // On a list of Int, remove takes a value, so this deletes the entry equal to index
                // rather than the entry at that position.
                lastSelectedIndices.remove(index)
            } else {
                selectedPaths.add(audio.path)
                lastSelectedIndices.add(index)
                // Keeps only the two most recent indices: after taps on rows 3, 7 and 9, the list
                // holds 7 and 9.
                if (lastSelectedIndices.size > 2) {
                    lastSelectedIndices.removeAt(0)
                }
            }
        } else if (!hasConfirmedSongClickAction.value) {
            pendingSongClickAudio.value = audio
            // The dialog's working copies start fresh, with no action chosen and the lyric
            // auto-detect choice copied from the current setting, which this path leaves
            // unchanged.
            tempSongClickAction.value = ""
            tempAutoDetectEmbeddedLyricsType.value = autoDetectEmbeddedLyricsType.value
            showSongClickActionDialog.value = true
        } else {
            executePrimarySongAction(
                playbackController = playbackController,
                displayAudioFiles = displayAudioFiles,
                onEditMetadata = onEditMetadata,
                scope = scope,
                context = context,
                songClickAction = songClickAction,
                miniPlayerManuallyHidden = miniPlayerManuallyHidden,
                prefs = prefs,
                miniPlayerExpandProgress = miniPlayerExpandProgress,
                showInlineLyricPreview = showInlineLyricPreview,
                miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx,
                autoDetectEmbeddedLyricsType = autoDetectEmbeddedLyricsType,
                selectedAudio = selectedAudio,
                showAudioOptionsDialog = showAudioOptionsDialog,
                audio = audio
            )
        }
    }
}
