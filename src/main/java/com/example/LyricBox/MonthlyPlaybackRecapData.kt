/*
 * Groups a month's total playback duration with per-song, per-artist and per-album summary lists.
 */
package com.example.LyricBox

data class MonthlyPlaybackRecapData(
    val month: PlaybackMonth,
    val totalDurationMs: Long,
    val songs: List<MonthlySongPlaybackSummary>,
    val artists: List<MonthlyArtistPlaybackSummary>,
    val albums: List<MonthlyAlbumPlaybackSummary>
)
