/*
 * Opens the write-target selection for a field by storing its key, but only when
 * metadataWriteTargetsForField returns at least one target.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class OpenWriteTargetsAction(
    private val fieldKey: String,
    private val writeTargetsFieldKey: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        if (metadataWriteTargetsForField(fieldKey).isNotEmpty()) {
            writeTargetsFieldKey.value = fieldKey
        }
    }
}
