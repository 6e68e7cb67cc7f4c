/*
 * Bundles text and timed lyric lines; agents and metadata default to empty.
 */
package com.example.LyricBox

data class LyricParseResult(
    val lyrics: List<String>,
    val lyricLines: List<LyricLine>,
    val agents: List<LyricAgentInfo> = emptyList(),
    val metadata: TimingTtmlMetadata = TimingTtmlMetadata(),
)
