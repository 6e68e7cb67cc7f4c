/*
 * Identifies one character by a unit index and a character index, carrying the character itself.
 */
package com.example.LyricBox

internal data class LyricCharRef(
    val unitIndex: Int,
    val charIndex: Int,
    val char: Char
)
