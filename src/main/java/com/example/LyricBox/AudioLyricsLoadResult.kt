/*
 * Wraps the lyric candidates found for a track and answers questions about the one whose sourceId
 * is embedded_standard.
 */
package com.example.LyricBox

data class AudioLyricsLoadResult(
    val candidates: List<AudioLyricsSourceOption>
) {
    val hasLyrics: Boolean
        get() = candidates.isNotEmpty()

    val hasNonEmbeddedStandardCandidate: Boolean
        get() = candidates.any { it.sourceId != "embedded_standard" }

    val embeddedStandardCandidate: AudioLyricsSourceOption?
        get() = candidates.firstOrNull { it.sourceId == "embedded_standard" }

    fun isEmbeddedStandardOnly(): Boolean {
        // True only when that candidate is the sole entry; an empty list gives false.
        return candidates.size == 1 && embeddedStandardCandidate != null
    }
}
