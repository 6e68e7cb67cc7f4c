/*
 * Pair of text and transliteration strings, visible only within its module.
 */
package com.example.LyricBox

internal data class DefaultCharacterLyricToken(
    val text: String,
    val transliteration: String,
)
