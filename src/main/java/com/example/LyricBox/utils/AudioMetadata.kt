package com.example.LyricBox.utils

/** Tags of one audio file as the library shows them; a missing text tag is "". */
data class AudioMetadata(
    val title: String,
    val artist: String,
    val album: String,
    val albumArtist: String,
    val year: String,
    val genre: String,
    val rating: String,
    val comment: String,
    val duration: Long,
    val cover: ByteArray?,
)
