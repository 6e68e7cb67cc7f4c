package com.example.LyricBox.lyrics.models

/**
 * One timed lyric line (times in milliseconds; null when unknown).
 */
data class LyricsLine(
    val start: Long?,
    val end: Long?,
    val words: List<LyricsWord>,
)
