/*
 * Holds one artist's total playback duration and latest play time.
 */
package com.example.LyricBox

data class MonthlyArtistPlaybackSummary(
    val artistName: String,
    val totalDurationMs: Long,
    val lastPlayedAt: Long
)
