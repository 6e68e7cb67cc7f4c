package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * 版权变更处理辅助类
 */
internal class CopyrightChangeHandler(
    private val isBatchEdit: Boolean,
    private val keep: String,
    private val copyright: MutableState<String>,
    private val modifiedField: MutableState<ModifiedField>,
    private val originalData: MutableState<OriginalData?>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        copyright.value = newValue
        if (isBatchEdit) {
            modifiedField.value = modifiedField.value.copy(copyright = newValue != keep, copyrightCanRedo = false)
        } else {
            // A null originalData makes every value count as modified.
            modifiedField.value = modifiedField.value.copy(copyright = newValue != originalData.value?.copyright, copyrightCanRedo = false)
        }
    }
}
