package com.example.LyricBox

import androidx.compose.runtime.MutableState

private class DeleteCustomFieldAction(
    private val canDeleteCustom: Boolean,
    private val fieldKey: String,
    private val customFieldToDeleteState: MutableState<String?>,
    private val showDeleteCustomFieldDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // When deletion isn't allowed, the tap is ignored and no dialog state changes.
        if (canDeleteCustom) {
            customFieldToDeleteState.value = customMetadataFieldNameFromKey(fieldKey)
            showDeleteCustomFieldDialogState.value = true
        }
    }
}
