/*
 * Tries to delete the original accompaniment source and shows an error dialog only if that fails.
 * A successful delete changes no state.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal suspend fun deleteOriginalSourceAndReport(
    context: Context,
    canDeletePair: Pair<Uri, Boolean>,
    errorMessage: MutableState<String>,
    showErrorDialog: MutableState<Boolean>
) {
    val (uri, isMv) = canDeletePair
    val result = deleteOriginalAccompanimentSource(context, uri)
    if (!result.success) {
        // The isMv flag only chooses which generic message to show when the result has no message
        // of its own.
        val msg = result.errorMessage ?: if (isMv)
            context.getString(R.string.metadata_edit_delete_source_mv_failed)
        else
            context.getString(R.string.metadata_edit_delete_source_failed)
        errorMessage.value = msg
        showErrorDialog.value = true
    }
}
