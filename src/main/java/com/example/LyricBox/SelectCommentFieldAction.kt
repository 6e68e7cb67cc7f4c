/*
 * Opens the field selection sheet for the comment field, recording the key "comment" before the
 * sheet is shown.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * 选择评论字段的辅助类
 */
internal class SelectCommentFieldAction(
    private val currentSelectionField: MutableState<String>,
    private val showFieldSelectionSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currentSelectionField.value = "comment"
        showFieldSelectionSheet.value = true
    }
}
