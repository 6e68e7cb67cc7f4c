/*
 * Suspending wrapper that builds the lyric flow background from a cover bitmap.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.lyricFlowBackgroundBitmap(coverBitmap: Bitmap): Bitmap {
    return createLyricFlowBackgroundBitmap(coverBitmap)
}
