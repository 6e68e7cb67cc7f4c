package com.example.LyricBox.lyrics.models

/**
 * One song found by an online source.
 */
data class SongInfo(
    val source: Source = Source.QM,
    val id: String = "",
    val title: String? = null,
    val artist: List<String> = emptyList(),
    val album: String? = null,
    val year: String? = null,
    val genre: String? = null,
    val copyright: String? = null,
    val lyricist: String? = null,
    val composer: String? = null,
    val trackNumber: String? = null,
    val discNumber: String? = null,
    val albumArtist: String? = null,
    val comment: String? = null,
    val coverUrl: String? = null,
    val duration: Long? = null,
    val lyricLanguage: String? = null,
    val hasTranslation: Boolean = false,
    val hasTransliteration: Boolean = false,
)
