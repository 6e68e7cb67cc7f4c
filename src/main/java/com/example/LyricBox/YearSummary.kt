/*
 * Summarizes one year for listing: key, name, song count and optional cover.
 */
package com.example.LyricBox

data class YearSummary(
    val yearKey: String,
    val name: String,
    val songCount: Int,
    val customCoverPath: String?,
    val coverAudio: AudioFile?
)
