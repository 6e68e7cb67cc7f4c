package com.example.LyricBox

/**
 * Adapts updateTtmlWithModifiedState to a (String) -> Unit callback. The captured values go first
 * and the incoming text goes last.
 */
private class UpdateTtmlWithModifiedStateFunction(
    private val customFieldValues: androidx.compose.runtime.snapshots.SnapshotStateMap<String, String>,
    private val isBatchEdit: Boolean,
    private val keep: String,
    private val originalCustomFieldValues: androidx.compose.runtime.snapshots.SnapshotStateMap<String, String>,
    private val modifiedField: androidx.compose.runtime.MutableState<ModifiedField>
) : (String) -> Unit {
    override fun invoke(text: String) {
        updateTtmlWithModifiedState(
            customFieldValues,
            isBatchEdit,
            keep,
            originalCustomFieldValues,
            modifiedField,
            text
        )
    }
}
