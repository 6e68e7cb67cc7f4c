/*
 * Holds one genre's display data: key, name, song count and cover sources.
 */
package com.example.LyricBox

data class GenreSummary(
    val genreKey: String,
    val name: String,
    val songCount: Int,
    val customCoverPath: String?,
    val coverAudio: AudioFile?
)
