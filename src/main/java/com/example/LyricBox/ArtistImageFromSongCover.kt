/*
 * Uses an audio file's embedded cover as the source for an artist image. The cover bytes are
 * written to a temporary image Uri, which is passed to launchCropFromSongCover along with
 * cropIntentLauncher. If no cover or no Uri is produced, an error dialog is shown instead.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

suspend fun pickArtistImageFromSongCover(
    context: Context,
    songPath: String,
    dialogState: MutableState<MediaSaveDialogState?>,
    cropThemeColors: AppUCropThemeColors,
    cropIntentLauncher: ActivityResultLauncher<Intent>,
    pendingSourceImageUri: MutableState<Uri?>,
    showMusicLibraryCoverSheet: MutableState<Boolean>
) {
    val sourceBytes = loadAudioCover(context = context, audioFilePath = songPath)
    // Null bytes skip the temporary write, so a missing cover and a failed write both give a null
    // sourceUri.
    val sourceUri = sourceBytes?.let {
        writeSongCoverBytesToTempImageUri(context = context, prefix = "artist_song_cover", bytes = it)
    }
    if (sourceUri == null) {
        dialogState.value = MediaSaveDialogState(
            title = "读取失败",
            message = "未读取到歌曲封面。"
        )
    } else {
        launchCropFromSongCover(
            context = context,
            cropThemeColors = cropThemeColors,
            cropIntentLauncher = cropIntentLauncher,
            pendingSourceImageUri = pendingSourceImageUri,
            sourceUri = sourceUri
        )
    }
    // Runs on both branches, so the cover sheet closes whether the crop starts or the error dialog
    // appears.
    showMusicLibraryCoverSheet.value = false
}
