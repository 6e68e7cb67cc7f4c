package com.example.LyricBox.lyrics.models

/**
 * One timed word (times in milliseconds; null when unknown).
 */
data class LyricsWord(
    val start: Long?,
    val end: Long?,
    val text: String,
)
