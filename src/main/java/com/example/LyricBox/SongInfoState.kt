/*
 * Holds a song's display text; album artist defaults to empty.
 */
package com.example.LyricBox

data class SongInfoState(
    val title: String,
    val artist: String,
    val album: String,
    val albumArtist: String = ""
)
