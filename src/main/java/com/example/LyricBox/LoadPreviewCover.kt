/*
 * Fetches the cover bitmap for a request from CoverRepository with the PREVIEW_MAIN profile,
 * returning whatever nullable result it yields.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

internal suspend fun loadPreviewCover(
    context: Context,
    request: CoverArtRequest
): Bitmap? {
    return CoverRepository.loadBitmap(
        context = context,
        request = request,
        profile = CoverImageProfile.PREVIEW_MAIN
    )
}
