/*
 * Holds a song's title, artist and album with its total playback duration and latest play time.
 */
package com.example.LyricBox

data class MonthlySongPlaybackSummary(
    val songKey: String,
    val title: String,
    val artist: String,
    val album: String,
    val totalDurationMs: Long,
    val lastPlayedAt: Long
)
