/*
 * Sets the selection key to "year" and shows the field-selection sheet, mirroring the disc-number
 * selector.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class SelectYearFieldAction(
    private val currentSelectionField: MutableState<String>,
    private val showFieldSelectionSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The key is written before the flag, so the sheet opens already aimed at "year".
        currentSelectionField.value = "year"
        showFieldSelectionSheet.value = true
    }
}
