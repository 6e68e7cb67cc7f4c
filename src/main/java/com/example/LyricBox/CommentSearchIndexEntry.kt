/*
 * Stores a path's audio timestamp and size with its comment, alias and combined text.
 */
package com.example.LyricBox

internal data class CommentSearchIndexEntry(
    val path: String,
    val audioLastModified: Long,
    val audioFileSize: Long,
    val commentText: String,
    val aliasText: String,
    val combinedText: String,
)
