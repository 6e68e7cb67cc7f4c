/*
 * Turns an optional background bitmap into its static blurred form, and passes null straight
 * through.
 */
package com.example.LyricBox.ui.components

import android.graphics.Bitmap

internal suspend fun blurBackgroundBitmap(backgroundBitmap: Bitmap?): Bitmap? {
    return backgroundBitmap?.let { source ->
        createMiniPlayerStaticBlurBackgroundBitmap(source)
    }
}
