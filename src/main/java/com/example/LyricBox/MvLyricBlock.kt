package com.example.LyricBox

/**
 * Lyric lines shown together as one block; times are in milliseconds.
 */
private data class MvLyricBlock(
    val lines: List<NewPreviewLyricLine>,
    val begin: Long,
    val end: Long
) {
    // The block is shown five seconds before it starts, but never before zero.
    val revealTime: Long = (begin - 5_000L).coerceAtLeast(0L)
}
