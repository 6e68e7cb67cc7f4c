package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

private suspend fun loadOriginalCoverBitmap(
    context: Context,
    requestCoverKey: String,
    sourceAudioPath: String,
    sourceMediaStoreId: Long
): Bitmap? {
    // No fallback path is passed, so the request relies on the audio source and the MediaStore id.
    return CoverRepository.loadBitmap(
        context = context,
        request = CoverArtRequest(
            songKey = requestCoverKey,
            audioPath = sourceAudioPath,
            mediaStoreId = sourceMediaStoreId,
            coverCachePath = null,
            null
        ),
        profile = CoverImageProfile.PREVIEW_ORIGINAL
    )
}
