package com.example.LyricBox

/** One album's page: its songs (in track order), cover song, year and total length. */
data class AlbumDetailInfo(
    val name: String,
    val albumArtist: String,
    val songs: List<AudioFile>,
    val coverAudio: AudioFile?,
    val year: String,
    val totalDurationMs: Long
)
