/*
 * Copies a picked video to the MV location for the audio file and routes the result into Compose
 * states. The accompaniment tree URI is passed into the copy. On success it records the paths and
 * source URI. On failure it opens a permission, tree-authorization or error dialog.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

internal class PickMvCopy(
    private val context: Context,
    private val audioPath: String,
    private val uri: android.net.Uri,
    private val isCopyingMv: MutableState<Boolean>,
    private val mvPath: MutableState<String?>,
    private val copiedMvPath: MutableState<String?>,
    private val mvSourceUri: MutableState<android.net.Uri?>,
    private val showMvCopiedDialog: MutableState<Boolean>,
    private val showPermissionDialog: MutableState<Boolean>,
    private val showAccompanimentDirectoryAuthDialog: MutableState<Boolean>,
    private val errorMessage: MutableState<String>,
    private val showErrorDialog: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // The busy flag is cleared in the finally block, so an exception from the copy still ends
        // the copying state.
        isCopyingMv.value = true
        try {
            val accompanimentTreeUri = getAccompanimentTreeUri(context)
            val result = copyMvToDefaultPath(
                context,
                audioPath,
                uri,
                accompanimentTreeUri
            )
            if (result.success) {
                mvPath.value = result.path
                copiedMvPath.value = result.path
                mvSourceUri.value = uri
                showMvCopiedDialog.value = true
            } else {
                // Checked in order: needPermission takes priority over needPermissionForTree. A
                // generic error shows only when neither is set, and it falls back to the localized
                // add-MV failure text.
                when {
                    result.needPermission -> showPermissionDialog.value = true
                    result.needPermissionForTree -> showAccompanimentDirectoryAuthDialog.value = true
                    else -> {
                        errorMessage.value = result.errorMessage ?: context.getString(R.string.metadata_edit_add_mv_failed)
                        showErrorDialog.value = true
                    }
                }
            }
        } finally {
            isCopyingMv.value = false
        }
    }
}
