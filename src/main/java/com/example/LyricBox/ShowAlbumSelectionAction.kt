/*
 * Opens the field selection sheet for the album field: it records "album" as the current field,
 * then shows the sheet.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class ShowAlbumSelectionAction(
	private val currentSelectionField: MutableState<String>,
	private val showFieldSelectionSheet: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		currentSelectionField.value = "album"
		showFieldSelectionSheet.value = true
	}
}
