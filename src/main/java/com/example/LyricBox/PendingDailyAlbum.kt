/*
 * Per-date, per-album play-time total in which only date and albumKey are fixed, while names and
 * totals can be reassigned.
 */
package com.example.LyricBox

internal data class PendingDailyAlbum(
    val date: String,
    val albumKey: String,
    var albumName: String,
    var artistName: String,
    var totalDurationMs: Long = 0L,
    var lastPlayedAt: Long = 0L,
    var updatedAt: Long = 0L,
)
