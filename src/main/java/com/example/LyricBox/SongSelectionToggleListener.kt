/*
 * Same select and deselect logic as SongSelectionToggle: a true argument adds this song's path and
 * index, and false removes both.
 */
package com.example.LyricBox

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet

class SongSelectionToggleListener(
    private val selectedPaths: SnapshotStateSet<String>,
    private val audio: AudioFile,
    private val lastSelectedIndices: SnapshotStateList<Int>,
    private val index: Int
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        if (selected) {
            selectedPaths.add(audio.path)
            // The new index goes to the end of the history, so removeAt(0) evicts the oldest
            // entry. Selecting the same index twice can leave it listed twice, since only
            // selectedPaths is a set.
            lastSelectedIndices.add(index)
            // Only the two most recent selections are remembered
            if (lastSelectedIndices.size > 2) lastSelectedIndices.removeAt(0)
        } else {
            selectedPaths.remove(audio.path)
            // On a list of Int, Kotlin resolves remove to removal by value, so the first entry
            // equal to index is dropped.
            lastSelectedIndices.remove(index)
        }
    }
}
