/*
 * Pairs a found song with an optional lyrics result, a loading flag and a similarity score that
 * defaults to zero.
 */
package com.example.LyricBox

import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.VerbatimLyricsResult

data class SongSearchResult(
    val songInfo: SongInfo,
    val lyricsResult: VerbatimLyricsResult?,
    val isLoading: Boolean = false,
    val similarityScore: Float = 0f
)
