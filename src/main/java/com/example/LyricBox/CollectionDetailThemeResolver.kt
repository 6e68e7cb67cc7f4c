/*
 * Wraps a cached cover-theme lookup as a suspend callable that passes its stored context, cache
 * key and bitmap to resolveCachedCoverThemePair and returns the resulting color pair.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

internal class CollectionDetailThemeResolver(
    private val context: Context,
    private val coverThemeCacheKey: String,
    private val bitmap: Bitmap
) {
    suspend operator fun invoke(scope: CoroutineScope): CoverThemeColorPair {
        return resolveCachedCoverThemePair(
            context,
            coverThemeCacheKey,
            bitmap
        )
    }
}
