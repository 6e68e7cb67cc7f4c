package com.example.LyricBox.lyrics.models

/**
 * Parsed lyrics: tags plus the original, translated and romanized line lists.
 */
data class Lyrics(
    val tags: Map<String, String> = emptyMap(),
    val originalLines: List<LyricsLine>,
    val translatedLines: List<LyricsLine> = emptyList(),
    val romanizationLines: List<LyricsLine> = emptyList(),
) {
    val orig: List<LyricsLine> get() = originalLines
    val ts: List<LyricsLine> get() = translatedLines
    val roma: List<LyricsLine> get() = romanizationLines
}
