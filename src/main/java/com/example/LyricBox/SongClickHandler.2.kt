package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import kotlinx.coroutines.CoroutineScope

/**
 * Row click handler. In multi-select mode a click toggles the row's selection. Otherwise it asks
 * once which action a click should run, and after that runs the confirmed action directly.
 */
class SongClickHandler(
    private val selectedPaths: SnapshotStateSet<String>,
    private val audio: AudioFile,
    private val lastSelectedIndices: SnapshotStateList<Int>,
    private val index: Int,
    private val isMultiSelectModeState: MutableState<Boolean>,
    private val hasConfirmedSongClickActionState: MutableState<Boolean>,
    private val pendingSongClickAudioState: MutableState<AudioFile?>,
    private val tempSongClickActionState: MutableState<String>,
    private val autoDetectEmbeddedLyricsTypeState: MutableState<Boolean>,
    private val tempAutoDetectEmbeddedLyricsTypeState: MutableState<Boolean>,
    private val showSongClickActionDialogState: MutableState<Boolean>,
    private val playbackController: MusicPlaybackController,
    private val displayAudioFiles: SnapshotStateList<AudioFile>,
    private val onEditMetadata: (String) -> Unit,
    private val scope: CoroutineScope,
    private val context: Context,
    private val songClickActionState: MutableState<String>,
    private val miniPlayerManuallyHiddenState: MutableState<Boolean>,
    private val prefs: SharedPreferences,
    private val miniPlayerExpandProgressState: MutableState<Float>,
    private val showInlineLyricPreviewState: MutableState<Boolean>,
    private val miniPlayerDragTravelDistancePxState: MutableState<Float>,
    private val selectedAudioState: MutableState<AudioFile?>,
    private val showAudioOptionsDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (isMultiSelectMode(isMultiSelectModeState)) {
            // The path set decides which way the toggle goes, and the index list follows it.
            if (selectedPaths.contains(audio.path)) {
                selectedPaths.remove(audio.path)
                // This removes the value index, not a position; if it already left the two-entry
                // window, nothing changes.
                lastSelectedIndices.remove(index)
            } else {
                selectedPaths.add(audio.path)
                lastSelectedIndices.add(index)
                // Only the two most recent selections are remembered
                if (lastSelectedIndices.size > 2) lastSelectedIndices.removeAt(0)
            }
        } else {
            if (!hasConfirmedSongClickAction(hasConfirmedSongClickActionState)) {
                // Ask the user which action a song click should perform first
                setPendingSongClickAudio(pendingSongClickAudioState, audio)
                // The draft action is cleared so that no earlier choice carries over into the
                // dialog.
                setTempSongClickAction(tempSongClickActionState, "")
                // The draft starts from the current auto-detect setting. The live setting itself
                // is not written here.
                setTempAutoDetectEmbeddedLyricsType(
                    tempAutoDetectEmbeddedLyricsTypeState,
                    autoDetectEmbeddedLyricsType(autoDetectEmbeddedLyricsTypeState)
                )
                setShowSongClickActionDialog(showSongClickActionDialogState, true)
            } else {
                executePrimarySongAction(
                    playbackController,
                    displayAudioFiles,
                    onEditMetadata,
                    scope,
                    context,
                    songClickActionState,
                    miniPlayerManuallyHiddenState,
                    prefs,
                    miniPlayerExpandProgressState,
                    showInlineLyricPreviewState,
                    miniPlayerDragTravelDistancePxState,
                    autoDetectEmbeddedLyricsTypeState,
                    selectedAudioState,
                    showAudioOptionsDialogState,
                    audio
                )
            }
        }
    }
}
