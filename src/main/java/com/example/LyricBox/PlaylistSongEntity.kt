/*
 * Row linking one audio path to a playlist, with its add time and position.
 */
package com.example.LyricBox

data class PlaylistSongEntity(
    val playlistId: String,
    val audioPath: String,
    val addedAt: Long,
    val sortOrder: Int
)
