package com.example.LyricBox

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

/**
 * Deletes the original accompaniment source; on failure shows the permission dialog
 * or an error dialog with the failure message.
 */
suspend fun deleteOriginalAccompanimentSourceWithDialogs(
    context: Context,
    sourceUri: Uri?,
    showPermissionDialog: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    showErrorDialog: MutableState<Boolean>
) {
    val deleteResult = deleteOriginalAccompanimentSource(
        context,
        sourceUri
    )
    // On success no dialog state is touched. Only a failure sets one of the two flags.
    if (!deleteResult.success) {
        when {
            // A permission failure wins over any message and leaves errorMessage at its previous
            // value.
            deleteResult.needPermission -> {
                showPermissionDialog.value = true
            }
            else -> {
                // Falls back to the generic string when the result carries no message of its own.
                errorMessage.value =
                    deleteResult.errorMessage
                        ?: context.getString(R.string.metadata_edit_delete_source_failed)
                showErrorDialog.value = true
            }
        }
    }
}
