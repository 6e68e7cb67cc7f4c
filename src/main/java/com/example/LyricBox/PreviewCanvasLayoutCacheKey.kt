/*
 * Data-class equality compares all eight fields, so two keys match only when every field is equal.
 */
package com.example.LyricBox

internal data class PreviewCanvasLayoutCacheKey(
    val wordsSignature: String,
    val fontSizeSp: Float,
    val transliterationFontSizeSp: Float,
    val fontWeight: Int,
    val showTransliteration: Boolean,
    val fontFamilyKey: String,
    val wrapWidthPx: Int,
    val smartLayoutEnabled: Boolean
)
