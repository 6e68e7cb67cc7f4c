/*
 * Opens the field-selection sheet for album artist: stores "albumArtist" as the current selection
 * field, then sets the sheet visible.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

class SelectAlbumArtistField(
    private val currentSelectionField: MutableState<String>,
    private val showFieldSelectionSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currentSelectionField.value = "albumArtist"
        showFieldSelectionSheet.value = true
    }
}
