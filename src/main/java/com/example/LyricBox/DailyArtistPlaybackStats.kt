/*
 * Immutable per-date, per-artist duration total with last-played and updated timestamps; equality
 * compares every field.
 */
package com.example.LyricBox

data class DailyArtistPlaybackStats(
    val date: String,
    val artistName: String,
    val totalDurationMs: Long,
    val lastPlayedAt: Long,
    val updatedAt: Long
)
