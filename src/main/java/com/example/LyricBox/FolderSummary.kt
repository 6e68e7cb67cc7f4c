/*
 * Holds one library folder's display data: path, name, song count and cover sources.
 */
package com.example.LyricBox

data class FolderSummary(
    val folderPath: String,
    val name: String,
    val songCount: Int,
    val customCoverPath: String?,
    val coverAudio: AudioFile?
)
