/*
 * Immutable per-date duration total with no song, album or artist breakdown.
 */
package com.example.LyricBox

data class DailyPlaybackStats(
    val date: String,
    val totalDurationMs: Long,
    val updatedAt: Long
)
