/*
 * Switches the song list into multi-select mode from one song. It seeds the selection with that
 * song's path and makes its index the only remembered selection index. Does nothing once the mode
 * is already on.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet

internal class EnterMultiSelectAction(
    private val selectedPaths: SnapshotStateSet<String>,
    private val audio: AudioFile,
    private val lastSelectedIndices: SnapshotStateList<Int>,
    private val index: Int,
    private val isMultiSelectMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isMultiSelectMode.value) {
            isMultiSelectMode.value = true
            selectedPaths.add(audio.path)
            lastSelectedIndices.clear()
            lastSelectedIndices.add(index)
        }
    }
}
