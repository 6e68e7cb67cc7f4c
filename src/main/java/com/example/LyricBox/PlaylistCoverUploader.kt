/*
 * Starts a playlist cover crop from a song's embedded artwork. The bytes are written to a temp
 * image URI, and that URI is passed with playlistId to launchPlaylistCropFromSource, so the crop
 * is tied to that playlist.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

internal class PlaylistCoverUploader(
    private val context: Context,
    private val filePath: String,
    private val saveFailedText: String,
    private val errorMessage: MutableState<String?>,
    private val playlistId: String,
    private val cropThemeColors: AppUCropThemeColors?,
    private val cropLauncher: ActivityResultLauncher<Intent>,
    private val showMusicLibraryCoverSheet: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val coverBytes = loadAudioCover(context, filePath)
        // Missing cover bytes and a failed write both leave cropSourceUri null and select the
        // error branch.
        val cropSourceUri = coverBytes?.let {
            writeSongCoverBytesToTempImageUri(context, "playlist_song_cover", it)
        }
        if (cropSourceUri == null) {
            errorMessage.value = saveFailedText
        } else {
            launchPlaylistCropFromSource(context, playlistId, cropThemeColors, cropLauncher, cropSourceUri)
        }
        // The cover sheet closes after either outcome, including after an error.
        showMusicLibraryCoverSheet.value = false
    }
}
