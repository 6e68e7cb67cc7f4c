/*
 * Reads embedded cover art from an audio file and, if any is found, marks the cover as changed and
 * not removed.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState

internal suspend fun loadCoverFromAudio(
    context: Context,
    filePath: String,
    coverBitmap: MutableState<Bitmap?>,
    coverChanged: MutableState<Boolean>,
    coverRemoved: MutableState<Boolean>,
    modifiedField: MutableState<ModifiedField>,
    showMusicLibraryCoverSheet: MutableState<Boolean>
) {
    val coverArt = loadAudioCover(context, filePath)
    if (coverArt != null) {
        val bitmap = BitmapFactory.decodeByteArray(coverArt, 0, coverArt.size)
        coverBitmap.value = bitmap
        coverChanged.value = true
        coverRemoved.value = false
        // The standalone flags and the ModifiedField copy are updated together so they stay in
        // agreement.
        modifiedField.value = modifiedField.value.copy(cover = true, coverRemoved = false)
    }
    // The cover sheet closes whether or not a cover was found.
    showMusicLibraryCoverSheet.value = false
}
