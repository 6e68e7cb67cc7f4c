/*
 * Stores each new album artist value and flags it as modified when it differs from a baseline;
 * every edit also turns off album artist redo.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

class AlbumArtistChangeHandler(private val isBatchEdit: Boolean, private val keep: String, private val albumArtist: MutableState<String>, private val modifiedField: MutableState<ModifiedField>, private val originalData: MutableState<OriginalData?>): (String) -> Unit{
    override fun invoke(newValue: String) {
        albumArtist.value = newValue
        if (isBatchEdit) {
            modifiedField.value = modifiedField.value.copy(albumArtist = newValue != keep, albumArtistRedoAvailable = false)
        } else {
            // With no original data loaded, the comparison is against null, so any string counts
            // as modified.
            modifiedField.value = modifiedField.value.copy(albumArtist = newValue != originalData.value?.albumArtist, albumArtistRedoAvailable = false)
        }
    }
}
