package com.example.LyricBox

import androidx.compose.runtime.MutableState

private class EditCustomFieldAction(
    private val canEditCustom: Boolean,
    private val fieldKey: String,
    private val customFieldToEditState: MutableState<String?>,
    private val showEditCustomFieldDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // When editing isn't allowed, the tap is ignored and no dialog state changes.
        if (canEditCustom) {
            customFieldToEditState.value = customMetadataFieldNameFromKey(fieldKey)
            showEditCustomFieldDialogState.value = true
        }
    }
}
