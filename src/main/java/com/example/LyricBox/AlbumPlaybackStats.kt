package com.example.LyricBox

/**
 * All-time totals of one album, keyed by albumKey; the names are those of the latest write.
 */
data class AlbumPlaybackStats(
    val albumKey: String,
    val albumName: String,
    val artistName: String,
    val totalDurationMs: Long,
    val playCount: Int,
    val lastPlayedAt: Long,
    val updatedAt: Long
)
