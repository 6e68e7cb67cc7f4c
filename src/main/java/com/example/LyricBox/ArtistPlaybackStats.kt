package com.example.LyricBox

/**
 * All-time totals of one artist, keyed by the artist name text.
 */
data class ArtistPlaybackStats(
    val artistName: String,
    val totalDurationMs: Long,
    val playCount: Int,
    val lastPlayedAt: Long,
    val updatedAt: Long
)
