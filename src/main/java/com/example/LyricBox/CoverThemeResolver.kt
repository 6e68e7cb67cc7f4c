/*
 * Resolves a cover theme colour pair by passing the context, cache key and bitmap unchanged to
 * resolveCachedCoverThemePair, whose result may be null.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

fun resolveCoverThemePair(
    context: Context,
    coverThemeCacheKey: String?,
    bitmap: Bitmap?
): CoverThemeColorPair? = resolveCachedCoverThemePair(context, coverThemeCacheKey, bitmap)
