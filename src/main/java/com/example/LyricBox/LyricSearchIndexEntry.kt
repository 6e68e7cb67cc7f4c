/*
 * Pairs a path's plain lyric text with the modification times and sizes of its audio file and its
 * external TTML file.
 */
package com.example.LyricBox

internal data class LyricSearchIndexEntry(
    val path: String,
    val audioLastModified: Long,
    val audioFileSize: Long,
    val externalTtmlLastModified: Long,
    val externalTtmlFileSize: Long,
    val plainText: String
)
