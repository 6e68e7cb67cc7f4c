package com.example.LyricBox

/**
 * Immutable song record keyed by songKey, with value equality over all five fields, durationMs
 * included.
 */
data class PlaybackStatsSong(
    val songKey: String,
    val title: String,
    val artist: String,
    val album: String,
    val durationMs: Long
)
