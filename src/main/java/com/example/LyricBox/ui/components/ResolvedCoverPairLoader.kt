/*
 * Resolves the theme colour pair for a cover by delegating to the cached resolver, which receives
 * the cache key and the optional cover bitmap unchanged.
 */
package com.example.LyricBox.ui.components

import android.content.Context
import android.graphics.Bitmap

import com.example.LyricBox.CoverThemeColorPair
import com.example.LyricBox.resolveCachedCoverThemePair

internal suspend fun resolveCoverThemePair(
    context: Context,
    coverThemeCacheKey: String,
    coverBitmap: Bitmap?
): CoverThemeColorPair {
    return resolveCachedCoverThemePair(
        context,
        coverThemeCacheKey,
        coverBitmap
    )
}
