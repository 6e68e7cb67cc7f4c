package com.example.LyricBox

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Adapts updateTtmlWithModifiedState to a (String) -> Unit callback. The captured values go first
 * and the incoming text goes last.
 * 对 [updateTtmlWithModifiedState] 的函数引用，携带捕获的状态并转发传入的文本。
 */
internal class UpdateTtmlWithModifiedStateFunction(
    private val customFieldValues: SnapshotStateMap<String, String>,
    private val isBatchEdit: Boolean,
    private val keep: String,
    private val originalCustomFieldValues: SnapshotStateMap<String, String>,
    private val modifiedField: MutableState<ModifiedField>,
) : (String) -> Unit {
    /**
     * Arguments follow updateTtmlWithModifiedState's parameter order. Only the text changes
     * between calls.
     */
    override fun invoke(text: String) {
        updateTtmlWithModifiedState(customFieldValues, isBatchEdit, keep, originalCustomFieldValues, modifiedField, text)
    }
}
