/*
 * Stores the chosen field key, then sets the flag that shows the selection sheet, so the key is
 * set before the sheet opens.
 */
package com.example.LyricBox

internal class SelectFieldForEditAction(
    private val field: String,
    private val currentSelectionField: androidx.compose.runtime.MutableState<String>,
    private val showFieldSelectionSheet: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currentSelectionField.value = field
        showFieldSelectionSheet.value = true
    }
}
