/*
 * Returns the bitmap that createLyricStaticBlurBackgroundBitmap builds from the cover and radius,
 * passed unchanged.
 */
package com.example.LyricBox

import android.graphics.Bitmap

internal fun nextBlurBitmap(
    coverBitmap: Bitmap,
    blurRadiusDp: Float
): Bitmap {
    return createLyricStaticBlurBackgroundBitmap(
        coverBitmap,
        blurRadiusDp
    )
}
