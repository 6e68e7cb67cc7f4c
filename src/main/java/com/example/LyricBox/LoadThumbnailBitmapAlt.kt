/*
 * Loads a cover bitmap at the thumbnail profile and returns null instead of throwing when loading
 * fails.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

internal suspend fun loadThumbnailBitmapAlt(
    context: Context,
    request: CoverArtRequest
): Bitmap? {
    // Any exception from the load becomes null, so callers must handle a missing image.
    return runCatching {
        CoverRepository.loadBitmap(
            context = context,
            request = request,
            profile = CoverImageProfile.THUMBNAIL
        )
    }.getOrNull()
}
