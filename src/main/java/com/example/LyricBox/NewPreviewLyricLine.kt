/*
 * Holds one preview lyric line: its timed words plus translation, duet, background and agent
 * details.
 */
package com.example.LyricBox

/**
 * Begin and end default to the first word's begin and the last word's end, or to 0 when the word
 * list is empty.
 */
data class NewPreviewLyricLine(
    val words: List<NewPreviewLyricWord>,
    val begin: Long = words.firstOrNull()?.begin ?: 0L,
    val end: Long = words.lastOrNull()?.end ?: 0L,
    val translation: String = "",
    val isDuet: Boolean = false,
    val isBackground: Boolean = false,
    val agentId: String? = null,
    val agentType: String? = null,
    val agentDisplayName: String? = null,
    val songPart: String = "",
    val sourceParsedLineIndex: Int = -1,
    val associatedMainSourceParsedLineIndex: Int = -1,
    val isInterlude: Boolean = false,
    val backgroundPlacement: Int = 0
)
