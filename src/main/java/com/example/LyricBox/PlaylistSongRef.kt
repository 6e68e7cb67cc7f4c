/*
 * Holds an audio path with a sort position and an add time.
 */
package com.example.LyricBox

data class PlaylistSongRef(
    val audioPath: String,
    val sortOrder: Int,
    val addedAt: Long
)
