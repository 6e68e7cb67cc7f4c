/*
 * Tries to delete the original accompaniment source and, on failure, takes one of three recovery
 * paths: a system delete-permission request, the in-app permission dialog, or an error dialog.
 * Each UI outcome is signalled only through the passed state holders, and nothing changes on
 * success.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableState

import kotlin.Pair

/**
 * Deletes the original accompaniment source. On failure it asks the system for delete
 * permission when a recoverable intent sender is available, otherwise shows the permission
 * dialog or an error dialog.
 */
suspend fun deleteOriginalAccompanimentSourceWithPermissionRecovery(
    context: Context,
    sourceUri: Uri?,
    deleteOriginalSourcePermissionLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    pendingOriginalSourceDeletion: MutableState<Pair<Uri, Boolean>?>,
    showPermissionDialog: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    showErrorDialog: MutableState<Boolean>
) {
    val deleteResult = deleteOriginalAccompanimentSource(
        context,
        sourceUri
    )
    if (!deleteResult.success) {
        when {
            // A recoverable sender wins over needPermission, but only when sourceUri is non-null,
            // because the pending pair needs a Uri; a null Uri with a sender falls through to the
            // later branches.
            deleteResult.recoverableIntentSender != null && sourceUri != null -> {
                // Set before the launch so the pending pair is already in place when the system
                // request returns a result.
                pendingOriginalSourceDeletion.value = sourceUri to true
                deleteOriginalSourcePermissionLauncher.launch(
                    IntentSenderRequest.Builder(deleteResult.recoverableIntentSender).build()
                )
            }
            deleteResult.needPermission -> {
                showPermissionDialog.value = true
            }
            else -> {
                // Falls back to a localized string when the result carries no message; the message
                // is written before the flag that opens the dialog.
                errorMessage.value =
                    deleteResult.errorMessage
                        ?: context.getString(R.string.metadata_edit_delete_source_mv_failed)
                showErrorDialog.value = true
            }
        }
    }
}
