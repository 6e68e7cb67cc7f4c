/*
 * Immutable record of an album key's daily duration total, names and timestamps.
 */
package com.example.LyricBox

data class DailyAlbumPlaybackStats(
    val date: String,
    val albumKey: String,
    val albumName: String,
    val artistName: String,
    val totalDurationMs: Long,
    val lastPlayedAt: Long,
    val updatedAt: Long
)
