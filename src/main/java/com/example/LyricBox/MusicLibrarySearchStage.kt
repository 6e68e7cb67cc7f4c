package com.example.LyricBox

/**
 * Declaration order fixes each constant's ordinal.
 */
internal enum class MusicLibrarySearchStage {
    TITLE,
    ARTIST,
    ALBUM,
    OTHER
}
