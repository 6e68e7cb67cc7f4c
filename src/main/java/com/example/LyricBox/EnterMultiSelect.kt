/*
 * Switches the list into multi-select mode with this song selected, as a no-argument callback.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet

class EnterMultiSelect(
    private val selectedPaths: SnapshotStateSet<String>,
    private val audio: AudioFile,
    private val lastSelectedIndices: SnapshotStateList<Int>,
    private val index: Int,
    private val isMultiSelectModeState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Acts only when the mode is off, so repeat calls change nothing; selectedPaths is added
        // to rather than cleared, while the index history restarts at this index alone.
        if (!isMultiSelectModeState.value) {
            isMultiSelectModeState.value = true
            selectedPaths.add(audio.path)
            lastSelectedIndices.clear()
            lastSelectedIndices.add(index)
        }
    }
}
