/*
 * Uses the same cached theme lookup as the album cover, keyed by the effective cover's cache key,
 * and returns null whenever that resolver does.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

internal suspend fun resolveEffectiveCoverThemePair(
    context: Context,
    effectiveCoverThemeCacheKey: String,
    bitmap: Bitmap
): CoverThemeColorPair? {
    return resolveCachedCoverThemePair(context, effectiveCoverThemeCacheKey, bitmap)
}
