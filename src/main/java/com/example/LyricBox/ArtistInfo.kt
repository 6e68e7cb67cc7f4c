/*
 * Flat summary whose counts are stored values, not derived from lists.
 */
package com.example.LyricBox

data class ArtistInfo(
    val name: String,
    val songCount: Int,
    val albumCount: Int,
    val firstAudio: AudioFile?
)
