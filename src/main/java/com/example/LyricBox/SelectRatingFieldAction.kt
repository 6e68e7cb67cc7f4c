/*
 * Opens the field selection sheet for the rating field, recording the key "rating" before the
 * sheet is shown.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * 选择评分字段的辅助类
 */
internal class SelectRatingFieldAction(
    private val currentSelectionField: MutableState<String>,
    private val showFieldSelectionSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currentSelectionField.value = "rating"
        showFieldSelectionSheet.value = true
    }
}
