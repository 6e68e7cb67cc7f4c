/*
 * Copies a picked accompaniment file to a default location and updates Compose state holders with
 * the outcome. It looks up the stored tree Uri, passes it to the copy routine, and then sets
 * exactly one dialog flag from the result: copied, permission, tree authorization, or error.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal suspend fun copyAccompanimentFromPicker(
    context: Context,
    audioPath: String,
    uri: Uri,
    isCopyingAccompaniment: MutableState<Boolean>,
    accompanimentPath: MutableState<String>,
    copiedAccompanimentPath: MutableState<String>,
    accompanimentSourceUri: MutableState<Uri?>,
    showAccompanimentCopiedDialog: MutableState<Boolean>,
    showPermissionDialog: MutableState<Boolean>,
    showAccompanimentDirectoryAuthDialog: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    showErrorDialog: MutableState<Boolean>
) {
    // The busy flag is set before the suspending copy and cleared in finally, so it turns off even
    // if the copy throws.
    isCopyingAccompaniment.value = true
    try {
        val treeUri = getAccompanimentTreeUri(context)
        val result = copyAccompanimentToDefaultPath(context, audioPath, uri, treeUri)
        if (result.success) {
            accompanimentPath.value = result.path.orEmpty()
            copiedAccompanimentPath.value = result.path.orEmpty()
            accompanimentSourceUri.value = uri
            showAccompanimentCopiedDialog.value = true
        } else if (result.needPermission) {
            showPermissionDialog.value = true
        } else if (result.needPermissionForTree) {
            showAccompanimentDirectoryAuthDialog.value = true
        } else {
            // If the copy result has no error message, a generic localized failure string is shown
            // instead.
            val msg = result.errorMessage ?: context.getString(R.string.metadata_edit_add_accompaniment_failed)
            errorMessage.value = msg
            showErrorDialog.value = true
        }
    } finally {
        isCopyingAccompaniment.value = false
    }
}
