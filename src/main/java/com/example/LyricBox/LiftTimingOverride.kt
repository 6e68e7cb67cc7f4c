package com.example.LyricBox

/**
 * All three fields are in milliseconds.
 */
internal data class LiftTimingOverride(
    val beginMs: Long,
    val endMs: Long,
    val leadInMs: Long,
)
