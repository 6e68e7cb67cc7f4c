/*
 * Holds one song's play count, total listening time and play timestamps, keyed by songKey.
 */
package com.example.LyricBox

data class SongPlaybackStats(
    val songKey: String,
    val title: String,
    val artist: String,
    val album: String,
    val totalDurationMs: Long,
    val playCount: Int,
    val lastPlayedAt: Long,
    val updatedAt: Long
)
