/*
 * Copies a cropped year cover into private storage and records its path under the year key. It
 * then calls onSaved, or sets the error text when the copy returns null.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

internal suspend fun saveYearCoverCrop(
    context: Context,
    yearKey: String,
    outputUri: Uri,
    saveFailedText: String,
    onSaved: () -> Unit,
    errorMessage: MutableState<String?>
) {
    val targetPath = copyYearCoverToPrivateStorage(
        context = context,
        yearKey = yearKey,
        sourceUri = outputUri
    )
    // A failed copy (null) keeps the stored cover.
    if (targetPath != null) saveYearCoverPath(context, yearKey, targetPath)
    // onSaved runs only on the branch where the path was already saved.
    if (targetPath == null) {
        errorMessage.value = saveFailedText
    } else {
        onSaved()
    }
}
