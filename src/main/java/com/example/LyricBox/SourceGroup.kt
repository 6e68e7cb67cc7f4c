package com.example.LyricBox

import com.example.LyricBox.lyrics.models.Source

/**
 * Groups start expanded.
 */
data class SourceGroup(
    val source: Source,
    val sourceName: String,
    val songs: List<SongSearchResult>,
    var isExpanded: Boolean = true
)
