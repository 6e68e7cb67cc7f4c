/*
 * Derives accent and lyric colours from a cover colour for the current theme. Saturation is
 * reshaped in HSV by vibrancy and brightness clamped, then lyric colour blends that result toward
 * white or black, keeping alpha.
 */
package com.example.LyricBox

import android.graphics.Color as AndroidColor

private const val DARK_LYRIC_WHITE_MIX = 0.20f

private const val LIGHT_LYRIC_BLACK_MIX = 0.50f

internal fun enhanceCoverAccentColor(themeColor: Int, isDarkTheme: Boolean): Int {
    val hsv = FloatArray(3)
    AndroidColor.colorToHSV(themeColor, hsv)
    // Nearly grey colours lose their saturation, dull ones get a small boost, the rest a stronger one.
    val vibrancy = hsv[1] * hsv[2]
    hsv[1] = when {
        vibrancy < 0.08f -> 0f
        vibrancy < 0.22f -> (hsv[1] * 1.08f).coerceAtMost(0.34f)
        else -> (hsv[1] + 0.08f).coerceAtMost(0.82f)
    }
    // Dark theme keeps brightness at least 0.78; light theme holds it between 0.50 and 0.78.
    hsv[2] = if (isDarkTheme) hsv[2].coerceIn(0.78f, 1f) else hsv[2].coerceIn(0.50f, 0.78f)
    return AndroidColor.HSVToColor(hsv)
}

internal fun resolveCoverLyricColor(themeColor: Int, isDarkTheme: Boolean): Int {
    val enhancedColor = enhanceCoverAccentColor(themeColor, isDarkTheme)
    val target = if (isDarkTheme) 255f else 0f
    val mix = if (isDarkTheme) DARK_LYRIC_WHITE_MIX else LIGHT_LYRIC_BLACK_MIX
    val keep = 1f - mix
    // E.g. dark theme, channel 100 becomes 100*0.8 + 255*0.2 = 131.
    fun mixChannel(channel: Int): Int = (channel * keep + target * mix).toInt().coerceIn(0, 255)
    return AndroidColor.argb(
        AndroidColor.alpha(enhancedColor),
        mixChannel(AndroidColor.red(enhancedColor)),
        mixChannel(AndroidColor.green(enhancedColor)),
        mixChannel(AndroidColor.blue(enhancedColor)),
    )
}
