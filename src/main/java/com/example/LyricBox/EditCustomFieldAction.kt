package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class EditCustomFieldAction(
    private val canEditCustom: Boolean,
    private val fieldKey: String,
    private val customFieldToEdit: MutableState<String?>,
    private val showEditCustomFieldDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Does nothing when editing is not allowed, so the dialog never opens.
        // When editing isn't allowed, the tap is ignored and no dialog state changes.
        if (!canEditCustom) return
        // The dialog gets the field name derived from the key, and it is set before the dialog is
        // shown so the dialog opens with its target.
        customFieldToEdit.value = customMetadataFieldNameFromKey(fieldKey)
        showEditCustomFieldDialog.value = true
    }
}
