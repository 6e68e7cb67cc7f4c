/*
 * Ties a display line to a begin–end span and its source line's index.
 */
package com.example.LyricBox

private data class MvLyricVisualSegment(
    val displayLine: MvLyricDisplayLine,
    val begin: Long,
    val end: Long,
    val sourceLineIndex: Int
)
