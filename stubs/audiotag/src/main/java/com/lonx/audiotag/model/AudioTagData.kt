// Stand-in for the tag model of com.lonx.audiotag (no registry serves that library): only the
// fields the app reads. AudioTagFile.tagData() fills it through net.jthink:jaudiotagger.
package com.lonx.audiotag.model

/** The editor's text tags of one audio file; null where the file has no such tag. */
data class AudioTagData(
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
    val date: String? = null,
    val genre: String? = null,
    val albumArtist: String? = null,
    val composer: String? = null,
    val lyricist: String? = null,
    val comment: String? = null,
    val trackNumber: String? = null,
    val discNumber: String? = null,
)
