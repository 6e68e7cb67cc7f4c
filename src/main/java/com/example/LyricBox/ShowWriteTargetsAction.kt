/*
 * Stores this field's key in the write-targets state only when metadataWriteTargetsForField
 * returns a non-empty result; otherwise the state is left unchanged.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

private class ShowWriteTargetsAction(
    private val fieldKey: String,
    private val writeTargetsFieldKeyState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        if (metadataWriteTargetsForField(fieldKey).isNotEmpty()) {
            writeTargetsFieldKeyState.value = fieldKey
        }
    }
}
