package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class DeleteCustomFieldAction(
    private val canDeleteCustom: Boolean,
    private val fieldKey: String,
    private val customFieldToDelete: MutableState<String?>,
    private val showDeleteCustomFieldDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Does nothing when deleting is not allowed.
        // When deletion isn't allowed, the tap is ignored and no dialog state changes.
        if (!canDeleteCustom) return
        // The dialog gets the field name derived from the key, and it is set before the dialog is
        // shown so the dialog opens with its target.
        customFieldToDelete.value = customMetadataFieldNameFromKey(fieldKey)
        showDeleteCustomFieldDialog.value = true
    }
}
