/*
 * Loads a bitmap from a picked image URI and, on success, stores it in the shared Compose states
 * that mark the cover as newly set and not removed.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState

internal class PickImageCoverUpdate(
    private val context: Context,
    private val uri: android.net.Uri,
    private val coverBitmap: MutableState<Bitmap?>,
    private val coverChanged: MutableState<Boolean>,
    private val coverRemoved: MutableState<Boolean>,
    private val modifiedField: MutableState<ModifiedField>,
) {
    suspend operator fun invoke() {
        val bitmap = loadBitmapFromUri(context, uri)
        // A null bitmap leaves every state untouched, so a failed load keeps the previous cover.
        if (bitmap != null) {
            coverBitmap.value = bitmap
            coverChanged.value = true
            coverRemoved.value = false
            modifiedField.value = modifiedField.value.copy(cover = true, coverRemoved = false)
        }
    }
}
