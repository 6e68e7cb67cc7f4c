package com.example.LyricBox

/** 从外部歌单导入后的结果摘要。 */
data class PlaylistImportResult(
    val playlistId: String,
    val playlistName: String,
    val matchedCount: Int,
    val unmatchedCount: Int
)
