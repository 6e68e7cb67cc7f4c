/*
 * Mutable running totals of play time, play count and timestamps for one artist, all starting at
 * zero.
 */
package com.example.LyricBox

internal data class PendingArtist(
    val artistName: String,
    var totalDurationMs: Long = 0L,
    var playCount: Int = 0,
    var lastPlayedAt: Long = 0L,
    var updatedAt: Long = 0L,
)
