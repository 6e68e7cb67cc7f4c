/*
 * Sets the selection key to "discNumber", then raises the flag that shows the field-selection
 * sheet.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class SelectDiscNumberFieldAction(
    private val currentSelectionField: MutableState<String>,
    private val showFieldSelectionSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The key is written first, so the sheet reads "discNumber" as soon as its flag turns
        // true.
        currentSelectionField.value = "discNumber"
        showFieldSelectionSheet.value = true
    }
}
