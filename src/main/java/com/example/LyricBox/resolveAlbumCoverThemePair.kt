/*
 * Gets the theme color pair for an album cover bitmap through the cached resolver, using the given
 * cache key.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

internal suspend fun resolveAlbumCoverThemePair(
    context: Context,
    coverThemeCacheKey: String,
    bitmap: Bitmap
): CoverThemeColorPair? {
    return resolveCachedCoverThemePair(context, coverThemeCacheKey, bitmap)
}
