/*
 * Holds one album's total playback duration and latest play time.
 */
package com.example.LyricBox

data class MonthlyAlbumPlaybackSummary(
    val albumKey: String,
    val albumName: String,
    val artistName: String,
    val totalDurationMs: Long,
    val lastPlayedAt: Long
)
