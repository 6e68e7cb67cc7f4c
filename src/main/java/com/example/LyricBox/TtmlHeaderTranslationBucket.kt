/*
 * Groups translated header lines under a single language code in a mutable list that starts empty.
 */
package com.example.LyricBox

internal data class TtmlHeaderTranslationBucket(
    val languageCode: String,
    val lines: MutableList<TtmlHeaderTranslationLine> = mutableListOf(),
)
