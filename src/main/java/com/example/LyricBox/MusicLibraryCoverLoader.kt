/*
 * Gets a library track's cover bitmap, preferring a cached image and falling back to artwork
 * embedded in the audio file.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

suspend fun loadMusicLibraryCover(
    audioFile: MusicLibraryAudioFile,
    context: Context
): Bitmap? {

    // Blank paths count as missing, so no cache read happens.
    val cachePath = audioFile.coverCachePath?.takeIf { it.isNotBlank() }

    val cachedBitmap =
        cachePath?.let { loadCoverBitmapFromCache(it) }

    if (cachedBitmap != null) {
        return cachedBitmap
    }

    // No usable cached cover: read the artwork embedded in the audio file
    val coverBytes =
        loadAudioCover(
            context,
            audioFile.path
        )

    // Null when no artwork is found or decoding fails.
    return coverBytes?.let {
        BitmapFactory.decodeByteArray(it, 0, it.size)
    }
}
