/*
 * Per-date, per-song play-time total in which only date and songKey are fixed, while title,
 * artist, album and totals can be reassigned.
 */
package com.example.LyricBox

internal data class PendingDailySong(
    val date: String,
    val songKey: String,
    var title: String,
    var artist: String,
    var album: String,
    var totalDurationMs: Long = 0L,
    var lastPlayedAt: Long = 0L,
    var updatedAt: Long = 0L,
)
