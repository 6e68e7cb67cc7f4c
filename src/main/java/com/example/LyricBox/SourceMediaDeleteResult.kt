/*
 * Deletes a media Uri the user picked, on the IO dispatcher, and returns a success flag with an
 * optional error message instead of throwing.
 */
package com.example.LyricBox

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal data class SourceMediaDeleteResult(
    val success: Boolean,
    val errorMessage: String? = null
)

/** Deletes a media file the user picked (a file, a document or a MediaStore Uri). */
internal suspend fun deleteSelectedSourceMedia(context: Context, mediaUri: Uri): SourceMediaDeleteResult =
    withContext(Dispatchers.IO) {
        try {
            val deleted = when {
                mediaUri.scheme == ContentResolver.SCHEME_FILE -> File(mediaUri.path.orEmpty()).delete()
                // File Uris are checked before document Uris. Any other Uri counts as deleted only
                // when the resolver reports at least one removed row.
                DocumentsContract.isDocumentUri(context, mediaUri) ->
                    DocumentsContract.deleteDocument(context.contentResolver, mediaUri)
                else -> context.contentResolver.delete(mediaUri, null, null) > 0
            }
            SourceMediaDeleteResult(success = deleted)
        } catch (e: Exception) {
            // Any exception becomes a failed result that carries its message, which may be null.
            SourceMediaDeleteResult(success = false, errorMessage = e.message)
        }
    }
