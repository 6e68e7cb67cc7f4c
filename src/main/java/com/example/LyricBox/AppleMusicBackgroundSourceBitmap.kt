/*
 * Suspending wrapper that builds the background source bitmap from a cover image.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.appleMusicBackgroundSourceBitmap(coverBitmap: Bitmap): Bitmap {
    return createAppleMusicBackgroundSourceBitmap(coverBitmap)
}
