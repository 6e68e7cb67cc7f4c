package com.example.LyricBox

/**
 * Visible only in this file. pathHint is optional and defaults to null.
 */
private data class TimingLyricCandidate(
    val sourceLabel: String,
    val lyricsContent: String,
    val lyricsFormat: Int,
    val pathHint: String? = null
)
