/*
 * Per-date, per-artist play-time total with last-played and update timestamps, all mutable and
 * starting at zero.
 */
package com.example.LyricBox

internal data class PendingDailyArtist(
    val date: String,
    val artistName: String,
    var totalDurationMs: Long = 0L,
    var lastPlayedAt: Long = 0L,
    var updatedAt: Long = 0L,
)
