package com.example.LyricBox.lyrics.models

/**
 * Lyrics fetched for one song: the parsed lyrics, their source, the text as fetched (TTML or
 * LRC) and an error text when the fetch failed.
 */
data class VerbatimLyricsResult(
    val lyrics: Lyrics?,
    val source: Source?,
    val rawText: String? = null,
    val errorMessage: String? = null,
)
