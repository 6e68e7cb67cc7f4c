package com.example.LyricBox

/**
 * As a data class, a new replayToken makes a same-line target compare unequal.
 */
private data class LandscapeSingleLineTarget(
    val lineIndex: Int,
    val replayToken: Int
)
