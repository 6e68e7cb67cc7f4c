/*
 * Bundles lists of song names, artists, albums, catalogue IDs and ISRCs for one import, each
 * defaulting to an empty list.
 */
package com.example.LyricBox

data class TimingMetadataSearchImportPayload(
    val musicNames: List<String> = emptyList(),
    val artists: List<String> = emptyList(),
    val albums: List<String> = emptyList(),
    val qqMusicIds: List<String> = emptyList(),
    val neteaseIds: List<String> = emptyList(),
    val appleMusicIds: List<String> = emptyList(),
    val isrcs: List<String> = emptyList()
)
