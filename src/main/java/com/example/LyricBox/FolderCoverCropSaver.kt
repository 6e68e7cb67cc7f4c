/*
 * Stores a cropped folder cover by copying the crop output at outputUri into private storage for
 * folderPath; only a successful copy is recorded and reported through onSaved.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class FolderCoverCropSaver(
    private val context: Context,
    private val folderPath: String,
    private val outputUri: Uri,
    private val saveFailedText: String,
    private val onSaved: () -> Unit,
    private val errorMessage: MutableState<String?>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val path = copyFolderCoverToPrivateStorage(context, folderPath, outputUri)
        // A failed copy (null) keeps the stored cover.
        if (path != null) saveFolderCoverPath(context, folderPath, path)
        // A failed copy puts saveFailedText into errorMessage; onSaved runs only after the new
        // path has been saved.
        if (path == null) errorMessage.value = saveFailedText else onSaved()
    }
}
