/*
 * Describes one audio file to import, with its MediaStore id and candidate lyrics.
 */
package com.example.LyricBox

internal data class PendingTimingAudioImport(
    val path: String,
    val mediaStoreId: Long,
    val title: String,
    val artist: String,
    val fromMusicLibrary: Boolean,
    val lyricCandidates: List<TimingLyricCandidate>,
)
