/*
 * Holds one transliteration edit: its text, a start index and the list of indices it covers.
 */
package com.example.LyricBox

internal data class TransliterationEditUnit(
    val startIndex: Int,
    val indices: List<Int>,
    val text: String,
)
