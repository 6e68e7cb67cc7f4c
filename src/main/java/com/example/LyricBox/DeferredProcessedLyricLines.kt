/*
 * Returns the given preview lyric lines as processed by detectAndInsertInterludeLines.
 */
package com.example.LyricBox

private fun deferredProcessedLyricLines(
    lyricLines: List<NewPreviewLyricLine>
): List<NewPreviewLyricLine> {
    return detectAndInsertInterludeLines(lyricLines)
}
