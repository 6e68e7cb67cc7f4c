/*
 * Extracts the embedded cover art from an audio file, writes it to a temporary image Uri and
 * starts cropping from it. If no Uri results, it sets the error text instead.
 */
package com.example.LyricBox

import android.content.Context

import androidx.compose.runtime.MutableState

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

internal suspend fun loadYearCoverAndCrop(
    context: Context,
    filePath: String,
    saveFailedText: String,
    errorMessage: MutableState<String?>,
    cropThemeColors: AppUCropThemeColors,
    cropLauncher: ActivityResultLauncher<Intent>,
    showMusicLibraryCoverSheet: MutableState<Boolean>
) {
    val cover = loadAudioCover(context, filePath)
    // A null cover skips the temp write and leaves sourceUri null, which takes the error branch.
    val sourceUri = cover?.let {
        writeSongCoverBytesToTempImageUri(
            context = context,
            prefix = "year_song_cover",
            bytes = it
        )
    }
    if (sourceUri == null) {
        errorMessage.value = saveFailedText
    } else {
        launchCropFromSource(
            context = context,
            cropThemeColors = cropThemeColors,
            cropLauncher = cropLauncher,
            sourceUri = sourceUri
        )
    }
    // Closes the cover sheet on both paths.
    showMusicLibraryCoverSheet.value = false
}
