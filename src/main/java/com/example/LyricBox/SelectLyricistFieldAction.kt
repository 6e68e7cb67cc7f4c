/*
 * Opens the field selection sheet for lyricist: it records "lyricist" as the current selection
 * field, then sets the sheet-visible flag to true.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class SelectLyricistFieldAction(
    private val currentSelectionFieldState: MutableState<String>,
    private val showFieldSelectionSheetState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        setCurrentSelectionField(currentSelectionFieldState, "lyricist")
        setShowFieldSelectionSheet(showFieldSelectionSheetState, true)
    }
}
