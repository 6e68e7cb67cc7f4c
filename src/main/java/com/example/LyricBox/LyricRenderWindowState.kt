/*
 * Holds a render window's bounds and maps lyric line indexes to list positions shifted past the
 * leading placeholder rows.
 */
package com.example.LyricBox

internal data class LyricRenderWindowState(
    val windowStart: Int,
    val windowEnd: Int,
    val leadingPlaceholderCount: Int,
    val edgeThreshold: Int
) {
    fun toListIndex(lyricLineIndex: Int, totalLineCount: Int): Int {
        // With no lines it returns the first slot after the placeholders; otherwise it clamps, so
        // index 9 of 5 lines with 2 placeholders gives 4 + 2 = 6.
        if (totalLineCount <= 0) return leadingPlaceholderCount
        return lyricLineIndex.coerceIn(0, totalLineCount - 1) + leadingPlaceholderCount
    }
}
