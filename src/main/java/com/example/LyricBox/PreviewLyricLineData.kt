/*
 * A line of timed words; every other field has a default, so callers may pass the words alone.
 */
package com.example.LyricBox

data class PreviewLyricLineData(
    val timeUnits: List<PreviewLyricWord>,
    val translation: String = "",
    val isDuet: Boolean = false,
    val isBackground: Boolean = false,
    val startTimeMs: Long = 0L,
    val endTimeMs: Long = 0L
)
