/*
 * Builds a lyric preview payload from a raw lyrics string and returns it paired with its lines
 * reorganized by reorganizeLyricsWithBackground, using an empty line list when no payload is
 * produced.
 */
package com.example.LyricBox

internal class InlineReturnedLyricsContentLoader(
    private val lyricsContent: String,
) {
    operator fun invoke(): Pair<PlayerLyricPreviewPayload?, List<NewPreviewLyricLine>> {
        val payload = buildPlayerLyricPreviewPayloadFromContent(lyricsContent)
        val linesToRender = payload?.lines ?: emptyList()
        return payload to reorganizeLyricsWithBackground(linesToRender)
    }
}
