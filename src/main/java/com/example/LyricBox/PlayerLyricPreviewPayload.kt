/*
 * Bundles the preview, parsed and plain-text lyric lines with creator names.
 */
package com.example.LyricBox

data class PlayerLyricPreviewPayload(
    val lines: List<NewPreviewLyricLine>,
    val creators: List<String>,
    val parsedLines: List<LyricLine>,
    val desktopPureTextLines: List<PlainTextLyricLine>
)
