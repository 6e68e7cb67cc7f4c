/*
 * Holds one local playlist track by path; title and artist default to empty, and duration defaults
 * to -1.
 */
package com.example.LyricBox

data class LocalPlaylistEntry(
    val path: String,
    val title: String = "",
    val artist: String = "",
    val durationSeconds: Long = -1L,
)
