/*
 * Immutable pair holding a lyric file's old and new names.
 */
package com.example.LyricBox

data class ExternalLyricRenamePreview(
    val oldName: String,
    val newName: String,
)
