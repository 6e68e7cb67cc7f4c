/*
 * Holds one translated header line's content together with its line key.
 */
package com.example.LyricBox

internal data class TtmlHeaderTranslationLine(
    val lineKey: String,
    val content: String,
)
