package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils

/** Background colours taken from a cover: one for the light theme, one for the dark theme. */
data class CoverThemeColorPair(val lightColor: Color, val darkColor: Color)

private val coverThemePairs = LruCache<String, CoverThemeColorPair>(256)

private val NEUTRAL_COVER_THEME = CoverThemeColorPair(Color(0xFFF1F1F3), Color(0xFF1C1C1F))

fun buildPlaybackCoverThemeCacheKey(songKey: String): String = "playback_cover_theme:$songKey"

/**
 * The colour pair of a cover, kept in memory under [coverThemeCacheKey]. Without a cached pair and
 * without a bitmap it is a neutral grey pair.
 */
fun resolveCachedCoverThemePair(
    context: Context,
    coverThemeCacheKey: String?,
    decodedBitmap: Bitmap?,
): CoverThemeColorPair {
    coverThemeCacheKey?.let { coverThemePairs.get(it) }?.let { return it }
    val pair = decodedBitmap?.let(::coverThemePairOf) ?: return NEUTRAL_COVER_THEME
    if (coverThemeCacheKey != null) coverThemePairs.put(coverThemeCacheKey, pair)
    return pair
}

/**
 * The cover's main hue: pixels are weighted by saturation into twelve hue buckets and the heaviest
 * bucket's average is taken; a grey cover gives its average grey.
 */
private fun coverThemePairOf(bitmap: Bitmap): CoverThemeColorPair {
    val small = Bitmap.createScaledBitmap(bitmap, 24, 24, true)
    val pixels = IntArray(24 * 24)
    small.getPixels(pixels, 0, 24, 0, 0, 24, 24)
    val weights = FloatArray(12)
    val sums = Array(12) { FloatArray(3) }
    var red = 0f
    var green = 0f
    var blue = 0f
    val hsl = FloatArray(3)
    for (pixel in pixels) {
        ColorUtils.colorToHSL(pixel, hsl)
        val r = (pixel shr 16 and 0xFF).toFloat()
        val g = (pixel shr 8 and 0xFF).toFloat()
        val b = (pixel and 0xFF).toFloat()
        red += r
        green += g
        blue += b
        // Near-black and near-white pixels carry little colour.
        val weight = hsl[1] * (1f - kotlin.math.abs(hsl[2] - 0.5f) * 2f)
        val bucket = (hsl[0] / 30f).toInt().coerceIn(0, 11)
        weights[bucket] += weight
        sums[bucket][0] += r * weight
        sums[bucket][1] += g * weight
        sums[bucket][2] += b * weight
    }
    val best = weights.indices.maxBy { weights[it] }
    val base = if (weights[best] / pixels.size < 0.05f) {
        android.graphics.Color.rgb((red / pixels.size).toInt(), (green / pixels.size).toInt(), (blue / pixels.size).toInt())
    } else {
        val w = weights[best]
        android.graphics.Color.rgb((sums[best][0] / w).toInt(), (sums[best][1] / w).toInt(), (sums[best][2] / w).toInt())
    }
    return CoverThemeColorPair(
        lightColor = normalizeCoverThemeBackground(Color(base), isDarkTheme = false),
        darkColor = normalizeCoverThemeBackground(Color(base), isDarkTheme = true),
    )
}

/** Keeps a cover colour readable behind text: pale in the light theme, deep in the dark theme. */
fun normalizeCoverThemeBackground(color: Color, isDarkTheme: Boolean): Color {
    val hsl = FloatArray(3)
    ColorUtils.colorToHSL(color.toArgb(), hsl)
    if (isDarkTheme) {
        hsl[1] = hsl[1].coerceAtMost(0.6f)
        hsl[2] = hsl[2].coerceIn(0.08f, 0.22f)
    } else {
        hsl[1] = hsl[1].coerceAtMost(0.55f)
        hsl[2] = hsl[2].coerceIn(0.86f, 0.95f)
    }
    return Color(ColorUtils.HSLToColor(hsl)).copy(alpha = color.alpha)
}
