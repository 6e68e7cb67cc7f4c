/*
 * Holds one share line's text and translations, plus its source line index and related indices.
 */
package com.example.LyricBox

internal data class LyricShareLineItem(
    val sourceLineIndex: Int,
    val relatedSourceLineIndices: Set<Int>,
    val text: String,
    val translationLines: List<String>
)
