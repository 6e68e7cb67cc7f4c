/*
 * A mutable per-song record keyed by a fixed songKey, with duration, play count and timestamps
 * defaulting to zero.
 */
package com.example.LyricBox

internal data class PendingSong(
    val songKey: String,
    var title: String,
    var artist: String,
    var album: String,
    var totalDurationMs: Long = 0L,
    var playCount: Int = 0,
    var lastPlayedAt: Long = 0L,
    var updatedAt: Long = 0L,
)
