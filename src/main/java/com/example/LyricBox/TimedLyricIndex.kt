/*
 * Pairs a lyric line's index with its begin and end times.
 */
package com.example.LyricBox

internal data class TimedLyricIndex(
    val index: Int,
    val begin: Long,
    val end: Long
)
