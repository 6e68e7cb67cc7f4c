/*
 * Mutable play-time total and update timestamp for one date string, both starting at zero.
 */
package com.example.LyricBox

internal data class PendingDaily(
    val date: String,
    var totalDurationMs: Long = 0L,
    var updatedAt: Long = 0L,
)
