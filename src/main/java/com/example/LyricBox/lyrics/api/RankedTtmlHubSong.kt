package com.example.LyricBox.lyrics.api

/**
 * Data-class equality covers all three fields, including score and index.
 */
private data class RankedTtmlHubSong(
    val song: TtmlHubSong,
    val score: Int,
    val index: Int
)
