/*
 * Holds the measured layout of one preview word: text and space widths, start and end positions,
 * per-character widths and start positions, and any transliteration split into lines with their
 * widths.
 */
package com.example.LyricBox

data class NewPreviewWordLayout(
    val word: NewPreviewLyricWord,
    val textWidth: Float,
    val spaceWidth: Float,
    val startPosition: Float,
    val endPosition: Float,
    val charWidths: FloatArray,
    val charStartPositions: FloatArray,
    val transliterationDisplayText: String = "",
    val transliterationWidth: Float = 0f,
    val transliterationLines: List<String> = emptyList(),
    val transliterationLineWidths: FloatArray = FloatArray(0)
)
