/*
 * Loads a track's cover bitmap with the original preview profile, returning null when the
 * repository produces none.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

suspend fun originalCover(
    context: Context,
    requestSourcePath: String,
    requestMediaStoreId: Long
): Bitmap? {
    return CoverRepository.loadBitmap(
        context = context,
        request = CoverArtRequest(
            songKey = buildPlaybackCoverSongKey(requestSourcePath, requestMediaStoreId),
            audioPath = requestSourcePath,
            mediaStoreId = requestMediaStoreId,
            null,
            null
        ),
        profile = CoverImageProfile.PREVIEW_ORIGINAL
    )
}
