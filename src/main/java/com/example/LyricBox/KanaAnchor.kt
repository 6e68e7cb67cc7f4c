/*
 * Groups lyric character references with their kana text and a set of accepted romaji spellings.
 */
package com.example.LyricBox

internal data class KanaAnchor(
    val chars: List<LyricCharRef>,
    val kanaText: String,
    val romajiCandidates: Set<String>
)
