/*
 * Turns an optional preview payload into reorganized preview lines; a null payload counts as no
 * lines.
 */
package com.example.LyricBox

internal suspend fun rebuildPreviewLines(payload: PlayerLyricPreviewPayload?): List<NewPreviewLyricLine> {
    val baseLines = payload?.lines ?: emptyList()
    return reorganizeLyricsWithBackground(baseLines)
}
