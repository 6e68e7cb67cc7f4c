/*
 * Handles lyricist edits: stores the typed text, then sets the lyricist flag in ModifiedField to
 * whether it differs from the baseline, and resets lyricistUndone on every call.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

// 这个文件定义了歌曲元数据编辑页面中作词者字段变化的处理，通过 LyricistChanged 类封装并更新作词者变量及修改字段状态。

class LyricistChanged(
    private val isBatchEdit: Boolean,
    private val keep: String,
    private val lyricist: MutableState<String>,
    private val modifiedField: MutableState<ModifiedField>,
    private val originalData: MutableState<OriginalData?>
) : (String) -> Unit {
    override fun invoke(value: String) {
        lyricist.value = value
        // Batch edit compares against keep: with keep "X", typing "X" gives lyricist = false, and
        // any other text gives true.
        if (isBatchEdit) {
            modifiedField.value = modifiedField.value.copy(
                lyricist = value != keep,
                lyricistUndone = false
            )
        } else {
            modifiedField.value = modifiedField.value.copy(
                lyricist = value != (originalData.value?.lyricist),
                lyricistUndone = false
            )
        }
    }
}
