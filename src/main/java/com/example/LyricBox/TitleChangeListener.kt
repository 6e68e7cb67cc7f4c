/*
 * Input callback for the title field: writes the new text to title, then marks the title modified
 * when it differs from the comparison value.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

// 标题输入框回调
internal class TitleChangeListener(
    private val isBatchEdit: Boolean,
    private val keepValue: String,
    private val title: MutableState<String>,
    private val modifiedField: MutableState<ModifiedField>,
    private val originalData: MutableState<OriginalData?>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        title.value = newValue
        if (isBatchEdit) {
            // Batch mode compares against keepValue; titleFromSelection is reset to false in both
            // branches.
            modifiedField.value = modifiedField.value.copy(title = newValue != keepValue, titleFromSelection = false)
        } else {
            // If originalData is null the comparison is against null, so every typed value counts
            // as modified.
            modifiedField.value = modifiedField.value.copy(
                title = newValue != originalData.value?.title,
                titleFromSelection = false
            )
        }
    }
}
