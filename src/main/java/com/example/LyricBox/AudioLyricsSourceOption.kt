/*
 * Describes one lyrics source offered for a track, with its text and format indexes.
 */
package com.example.LyricBox

data class AudioLyricsSourceOption(
    val sourceId: String,
    val title: String,
    val subtitle: String,
    val lyricsContent: String,
    val fixedFormatIndex: Int?,
    val recommendedFormatIndex: Int
)
