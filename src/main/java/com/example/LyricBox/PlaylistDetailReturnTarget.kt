package com.example.LyricBox

/** Where a playlist's page returns to: the playlist list, or the song list it was opened from. */
enum class PlaylistDetailReturnTarget {
    PLAYLIST_LIST,
    LIBRARY
}
