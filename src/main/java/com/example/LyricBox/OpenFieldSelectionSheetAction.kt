/*
 * Opens the field selection sheet aimed at the lyrics field: it writes "lyrics" as the current
 * selection field, then sets the sheet's visibility state to true.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

class OpenFieldSelectionSheetAction(

    private val currentSelectionFieldState: MutableState<String>,

    private val showFieldSelectionSheetState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {

        setCurrentSelectionField(
            currentSelectionFieldState = currentSelectionFieldState,
            currentSelectionField = "lyrics"
        )

        setShowFieldSelectionSheet(
            showFieldSelectionSheetState = showFieldSelectionSheetState,
            show = true
        )
    }
}
