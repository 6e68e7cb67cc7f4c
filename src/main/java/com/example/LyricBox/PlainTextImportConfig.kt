/*
 * Both options default to off, and the word separator defaults to "/".
 */
package com.example.LyricBox

internal data class PlainTextImportConfig(
    val enableSpecialPrefixRecognition: Boolean = false,
    val enableWordSplit: Boolean = false,
    val wordSplitSeparator: String = "/",
)
