/*
 * One timed lyric segment: its text, start and end strings, and optional whole-line and
 * per-character transliterations.
 */
package com.example.LyricBox

import java.io.Serializable

data class LyricTimeUnit(
    val text: String,
    val startTime: String,
    val endTime: String,
    val transliteration: String = "",
    val charTransliterations: Map<Int, String> = emptyMap()
) : Serializable
