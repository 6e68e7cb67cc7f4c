package com.example.LyricBox

private data class TtmlHeaderTranslationLine(
    val lineKey: String,
    val content: String,
)
