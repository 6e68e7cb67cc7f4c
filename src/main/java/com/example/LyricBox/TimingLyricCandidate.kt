package com.example.LyricBox

/**
 * pathHint is optional and defaults to null.
 */
data class TimingLyricCandidate(
    val sourceLabel: String,
    val lyricsContent: String,
    val lyricsFormat: Int,
    val pathHint: String? = null
)
