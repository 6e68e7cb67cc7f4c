/*
 * Identifies a separation session by id with its duration in milliseconds.
 */
package com.example.LyricBox.audio

data class LanSeparationSession(
    val id: String,
    val durationMs: Long
)
