/*
 * Immutable per-date duration total for one song key, with display fields and timestamps.
 */
package com.example.LyricBox

data class DailySongPlaybackStats(
    val date: String,
    val songKey: String,
    val title: String,
    val artist: String,
    val album: String,
    val totalDurationMs: Long,
    val lastPlayedAt: Long,
    val updatedAt: Long
)
