package com.example.LyricBox

import com.example.LyricBox.lyrics.models.Source

/**
 * Groups start expanded, and the song list can be changed in place.
 */
data class SourceGroup(
    val source: Source,
    val sourceName: String,
    val songs: MutableList<SongSearchResult>,
    var isExpanded: Boolean = true
)
