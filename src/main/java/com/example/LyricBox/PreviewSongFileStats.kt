/*
 * Pairs a file's size with its last-modified value; Empty sets both to zero.
 */
package com.example.LyricBox

internal data class PreviewSongFileStats(
    val fileSize: Long,
    val lastModified: Long
) {
    companion object {
        val Empty = PreviewSongFileStats(0L, 0L)
    }
}
