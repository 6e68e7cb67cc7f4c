/*
 * Redoes one custom field: it reads the value saved for field in redoHistory, writes it back into
 * customFieldValues, marks the field modified and no longer redoable, then removes the saved
 * entry.
 */
package com.example.LyricBox

internal class RestoreCustomFieldAction(
    private val field: String,
    private val redoHistory: androidx.compose.runtime.MutableState<RedoHistory>,
    private val customFieldValues: androidx.compose.runtime.snapshots.SnapshotStateMap<String, String>,
    private val modifiedField: androidx.compose.runtime.MutableState<ModifiedField>
) : () -> Unit {
    override fun invoke() {
        // Re-applies the value kept in the redo history and drops it from there
        val saved = redoHistory.value.customFields[field]
        // With no saved entry the call changes nothing, so a second call after a redo is a no-op.
        if (saved != null) {
            customFieldValues[field] = saved
            // Map + and - return new maps, so the copy replaces the state value and observers see
            // the change.
            modifiedField.value = modifiedField.value.copy(
                customFields = modifiedField.value.customFields + (field to true),
                canRedoCustomFields = modifiedField.value.canRedoCustomFields - field
            )
            redoHistory.value = redoHistory.value.copy(
                customFields = redoHistory.value.customFields - field
            )
        }
    }
}
