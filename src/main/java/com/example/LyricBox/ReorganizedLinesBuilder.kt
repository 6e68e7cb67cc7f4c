/*
 * Forwards parsed lines to reorganizeLyricsWithBackground and returns its result unchanged.
 */
package com.example.LyricBox

internal suspend fun reorganizedLines(parsedLines: List<NewPreviewLyricLine>): List<NewPreviewLyricLine> {
    return reorganizeLyricsWithBackground(parsedLines)
}
