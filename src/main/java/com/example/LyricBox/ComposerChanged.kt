/*
 * Handles composer edits: stores the typed text, then sets the composer flag in ModifiedField to
 * whether that text differs from its baseline (keep in batch edit, otherwise originalData) and
 * clears composerUndone.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

// 这个文件定义了歌曲元数据编辑页面中作曲者字段变化的处理，通过 ComposerChanged 类封装并更新作曲者变量及相关 ModifiedField 状态。

class ComposerChanged(
    private val isBatchEdit: Boolean,
    private val keep: String,
    private val composer: MutableState<String>,
    private val modifiedField: MutableState<ModifiedField>,
    private val originalData: MutableState<OriginalData?>
) : (String) -> Unit {
    override fun invoke(value: String) {
        composer.value = value
        if (isBatchEdit) {
            modifiedField.value = modifiedField.value.copy(
                composer = value != keep,
                composerUndone = false
            )
        } else {
            // While originalData is null the comparison is against null, so any input, even an
            // empty string, is flagged as changed.
            modifiedField.value = modifiedField.value.copy(
                composer = value != originalData.value?.composer,
                composerUndone = false
            )
        }
    }
}
