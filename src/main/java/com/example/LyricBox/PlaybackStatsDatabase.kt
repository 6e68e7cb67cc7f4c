/*
 * Room database that holds the seven playback-stats tables, four per-day and three all-time. Room
 * generates its implementation, and playbackStatsDao() returns the DAO that PlaybackStatsManager
 * queries through.
 */
package com.example.LyricBox

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Version 3; older files are brought up by PLAYBACK_STATS_MIGRATION_1_2 and _2_3 (PlaybackStatsStore.kt).
 */
@Database(
    entities = [
        DailyPlaybackStats::class,
        DailySongPlaybackStats::class,
        DailyArtistPlaybackStats::class,
        DailyAlbumPlaybackStats::class,
        SongPlaybackStats::class,
        ArtistPlaybackStats::class,
        AlbumPlaybackStats::class
    ],
    version = 3,
    exportSchema = false
)
abstract class PlaybackStatsDatabase : RoomDatabase() {
    abstract fun playbackStatsDao(): PlaybackStatsDao
}
