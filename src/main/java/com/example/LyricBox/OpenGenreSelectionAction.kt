/*
 * Records "genre" as the field being picked before opening the field selection sheet, so the sheet
 * knows which field to fill.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

class OpenGenreSelectionAction(private val currentSelectionField: MutableState<String>, private val showFieldSelectionSheet: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        currentSelectionField.value = "genre"
        showFieldSelectionSheet.value = true
    }
}
