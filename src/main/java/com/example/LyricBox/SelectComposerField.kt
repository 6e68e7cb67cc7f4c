/*
 * Opens the field-selection sheet for composer: stores "composer" as the current selection field,
 * then sets the sheet visible.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

class SelectComposerField(
    private val currentSelectionField: MutableState<String>,
    private val showFieldSelectionSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currentSelectionField.value = "composer"
        showFieldSelectionSheet.value = true
    }
}
