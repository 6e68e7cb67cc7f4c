package com.example.LyricBox

/**
 * Private to this file. All three fields are in milliseconds.
 */
private data class LiftTimingOverride(
    val beginMs: Long,
    val endMs: Long,
    val leadInMs: Long,
)
