/*
 * A key of five values; generated equals and hashCode cover each of them.
 */
package com.example.LyricBox

internal data class PreviewLineWrapCacheKey(
    val text: String,
    val fontSizeSp: Float,
    val fontWeight: Int,
    val fontFamilyKey: String,
    val maxWidthPx: Int
)
