/*
 * One lyric line whose begin and end times are kept as strings.
 */
package com.example.LyricBox

data class PlainTextLyricLine(
    val beginTime: String,
    val endTime: String,
    val text: String,
    val translation: String,
)
