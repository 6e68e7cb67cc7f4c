package com.example.LyricBox

/**
 * Private to this file. Declaration order fixes each constant's ordinal.
 */
private enum class MusicLibrarySearchStage {
    TITLE,
    ARTIST,
    ALBUM,
    OTHER
}
