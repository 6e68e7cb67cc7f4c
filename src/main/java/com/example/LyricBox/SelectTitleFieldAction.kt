/*
 * Opens the field selection sheet for the title field, recording the key "title" before the sheet
 * is shown.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * 选择标题字段的辅助类
 */
internal class SelectTitleFieldAction(
    private val currentSelectionField: MutableState<String>,
    private val showFieldSelectionSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currentSelectionField.value = "title"
        showFieldSelectionSheet.value = true
    }
}
