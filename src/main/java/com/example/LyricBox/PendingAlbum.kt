package com.example.LyricBox

/**
 * Only albumKey is fixed. Album and artist names stay mutable, and the totals start at zero.
 */
internal data class PendingAlbum(
    val albumKey: String,
    var albumName: String,
    var artistName: String,
    var totalDurationMs: Long = 0L,
    var playCount: Int = 0,
    var lastPlayedAt: Long = 0L,
    var updatedAt: Long = 0L,
)
