/*
 * Stores each typed comment and recomputes its modified flag, comparing against keep in batch edit
 * or the original otherwise; any edit clears commentCanRedo.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * 评论变更处理辅助类
 */
internal class CommentChangeHandler(
    private val isBatchEdit: Boolean,
    private val keep: String,
    private val comment: MutableState<String>,
    private val modifiedField: MutableState<ModifiedField>,
    private val originalData: MutableState<OriginalData?>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        comment.value = newValue
        if (isBatchEdit) {
            modifiedField.value = modifiedField.value.copy(comment = newValue != keep, commentCanRedo = false)
        } else {
            // If originalData is null, every value counts as modified.
            modifiedField.value = modifiedField.value.copy(comment = newValue != originalData.value?.comment, commentCanRedo = false)
        }
    }
}
