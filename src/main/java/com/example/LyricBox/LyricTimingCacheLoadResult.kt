/*
 * Bundles a loaded cache record with its TTML text, the lines and details parsed from it, and the
 * saved selection and playback position.
 */
package com.example.LyricBox

data class LyricTimingCacheLoadResult(
    val record: LyricTimingCacheRecord,
    val ttmlContent: String,
    val lyricLines: List<LyricLine>,
    val creators: List<String>,
    val metadata: TimingTtmlMetadata,
    val agents: List<LyricAgentInfo>,
    val mediaStoreId: Long,
    val selectedLineIndex: Int,
    val selectedWordIndex: Int,
    val playbackPositionMs: Long,
    val originalLyricFormat: Int
)
