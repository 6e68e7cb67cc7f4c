package com.example.LyricBox

/**
 * Carries the daily, song, artist and album playback statistics lists together as one immutable
 * value.
 */
data class PlaybackStatsRangeData(
    val dailyStats: List<DailyPlaybackStats>,
    val songs: List<SongPlaybackStats>,
    val artists: List<ArtistPlaybackStats>,
    val albums: List<AlbumPlaybackStats>
)
