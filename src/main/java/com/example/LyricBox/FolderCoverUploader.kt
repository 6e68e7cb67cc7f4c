/*
 * Turns an audio file's embedded cover into the source image for a folder cover crop. The cover
 * bytes are read, written out through writeSongCoverBytesToTempImageUri, and the resulting URI is
 * passed to the folder crop launcher.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

internal class FolderCoverUploader(
    private val context: Context,
    private val filePath: String,
    private val saveFailedText: String,
    private val errorMessage: MutableState<String?>,
    private val cropThemeColors: AppUCropThemeColors?,
    private val cropLauncher: ActivityResultLauncher<Intent>,
    private val showMusicLibraryCoverSheet: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val coverBytes = loadAudioCover(context, filePath)
        // A file without an embedded cover gives null bytes, so the write is skipped and the error
        // branch runs, the same as a failed write.
        val cropSourceUri = coverBytes?.let {
            writeSongCoverBytesToTempImageUri(context, "folder_song_cover", it)
        }
        if (cropSourceUri == null) {
            errorMessage.value = saveFailedText
        } else {
            launchFolderCropFromSource(context, cropThemeColors, cropLauncher, cropSourceUri)
        }
        // The cover sheet is closed on both paths.
        showMusicLibraryCoverSheet.value = false
    }
}
