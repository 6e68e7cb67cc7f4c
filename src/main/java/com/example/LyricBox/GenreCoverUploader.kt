/*
 * Starts a genre cover crop from a song's embedded artwork. The bytes from loadAudioCover are
 * written to a temp image URI, which launchGenreCropFromSource hands to cropLauncher with the
 * optional crop theme colors.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

internal class GenreCoverUploader(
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
        // Null bytes (no embedded cover) skip the write and lead to the same error as a failed
        // write.
        val cropSourceUri = coverBytes?.let {
            writeSongCoverBytesToTempImageUri(context, "genre_song_cover", it)
        }
        if (cropSourceUri == null) {
            errorMessage.value = saveFailedText
        } else {
            launchGenreCropFromSource(context, cropThemeColors, cropLauncher, cropSourceUri)
        }
        // The music library cover sheet is dismissed whether or not the crop was launched.
        showMusicLibraryCoverSheet.value = false
    }
}
