/*
 * Forwards lyric text to the shared payload builder and returns its result unchanged.
 */
package com.example.LyricBox

internal suspend fun buildPayloadFromContent(lyricsContent: String): PlayerLyricPreviewPayload? {
    return buildPlayerLyricPreviewPayloadFromContent(lyricsContent)
}
