/*
 * Stores a cropped genre cover by copying the crop output at outputUri into private storage under
 * genreKey; the path is saved only when the copy succeeds.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class GenreCoverCropSaver(
    private val context: Context,
    private val genreKey: String,
    private val outputUri: Uri,
    private val saveFailedText: String,
    private val onSaved: () -> Unit,
    private val errorMessage: MutableState<String?>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val path = copyGenreCoverToPrivateStorage(context, genreKey, outputUri)
        // A failed copy (null) keeps the stored cover.
        if (path != null) saveGenreCoverPath(context, genreKey, path)
        // Failure shows saveFailedText through errorMessage; success calls onSaved after the path
        // is stored.
        if (path == null) errorMessage.value = saveFailedText else onSaved()
    }
}
