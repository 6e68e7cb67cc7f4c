/*
 * Shrinks a cover off the main thread, blurs its pixel array in place with alternating row and
 * column box passes, and wraps that array in a new bitmap; any failure along the way becomes null
 * through runCatching.
 */
package com.example.LyricBox.ui.components

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A soft, blurred copy of a cover for a background: scaled down to 48 px wide and box-blurred three
 * times in software (works on every API level). Null when the bitmap cannot be read.
 */
suspend fun createMiniPlayerStaticBlurBackgroundBitmap(source: Bitmap): Bitmap? = withContext(Dispatchers.Default) {
    runCatching {
        val width = 48
        // Keeps the aspect ratio and then clamps it: a 1000×500 cover gives 24 rows, and a 300×900
        // one gives 144, which is cut to 96.
        val height = (source.height * width / source.width.coerceAtLeast(1)).coerceIn(8, 96)
        val small = Bitmap.createScaledBitmap(source, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        repeat(3) {
            boxBlur(pixels, width, height, horizontal = true)
            boxBlur(pixels, width, height, horizontal = false)
        }
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }.getOrNull()
}

internal fun boxBlur(pixels: IntArray, width: Int, height: Int, horizontal: Boolean, radius: Int = 3) {
    val lines = if (horizontal) height else width
    val length = if (horizontal) width else height
    val line = IntArray(length)
    for (l in 0 until lines) {
        // The line is copied first so each average reads this pass's input, not pixels already
        // rewritten.
        for (i in 0 until length) line[i] = pixels[if (horizontal) l * width + i else i * width + l]
        for (i in 0 until length) {
            var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
            // The window is clipped at both ends: with radius 3, i = 0 averages positions 0..3, so
            // n is 4.
            for (k in (i - radius).coerceAtLeast(0)..(i + radius).coerceAtMost(length - 1)) {
                val p = line[k]
                // ushr keeps alpha unsigned, because shr would sign-extend an alpha of 0x80 or
                // more.
                a += p ushr 24; r += p shr 16 and 0xFF; g += p shr 8 and 0xFF; b += p and 0xFF; n++
            }
            pixels[if (horizontal) l * width + i else i * width + l] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
        }
    }
}
