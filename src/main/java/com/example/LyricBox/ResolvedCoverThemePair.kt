/*
 * Hands an already decoded cover and its cache key to the cached theme-pair resolver, returning
 * its color pair or null.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

suspend fun resolvedCoverThemePair(
    context: Context,
    coverThemeCacheKey: String,
    cover: Bitmap
): CoverThemeColorPair? {
    return resolveCachedCoverThemePair(
        context = context,
        coverThemeCacheKey = coverThemeCacheKey,
        decodedBitmap = cover
    )
}
