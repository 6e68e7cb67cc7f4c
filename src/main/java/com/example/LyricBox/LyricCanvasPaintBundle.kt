/*
 * Groups the main and transliteration paints with their text heights and font ascent and descent
 * values, plus a bottom value kept only for the main text.
 */
package com.example.LyricBox

import android.graphics.Paint

private data class LyricCanvasPaintBundle(
    val mainPaint: Paint,
    val transliterationPaint: Paint,
    val mainTextHeight: Float,
    val mainFontAscent: Float,
    val mainFontDescent: Float,
    val mainFontBottom: Float,
    val transliterationTextHeight: Float,
    val transliterationFontAscent: Float,
    val transliterationFontDescent: Float
)
