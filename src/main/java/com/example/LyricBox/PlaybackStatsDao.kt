/*
 * Declares the Room queries through which the stats manager stores per-day and all-time listening
 * rows and reads them back by key, date range, recency or rank. Per-day tables are keyed by a
 * "yyyy-MM-dd" text date plus a song key, artist name or album key. Because that text sorts in the
 * same order as the days, BETWEEN on two date strings selects whole days. The all-time tables are
 * ranked by totalDurationMs and filtered by lastPlayedAt in epoch milliseconds. Each upsert stores
 * the item's values as the row, so any adding to earlier totals has to happen before the call.
 */
package com.example.LyricBox

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

/**
 * Four per-day tables (date "yyyy-MM-dd" plus a key) and three all-time tables. Implemented by
 * PlaybackStatsDao_Impl; the SQL here is the one it runs.
 */
@Dao
interface PlaybackStatsDao {
    @Upsert
    suspend fun upsertDaily(item: DailyPlaybackStats)

    @Upsert
    suspend fun upsertDailySong(item: DailySongPlaybackStats)

    @Upsert
    suspend fun upsertDailyArtist(item: DailyArtistPlaybackStats)

    @Upsert
    suspend fun upsertDailyAlbum(item: DailyAlbumPlaybackStats)

    @Upsert
    suspend fun upsertSong(item: SongPlaybackStats)

    @Upsert
    suspend fun upsertArtist(item: ArtistPlaybackStats)

    @Upsert
    suspend fun upsertAlbum(item: AlbumPlaybackStats)

    /**
     * LIMIT 1 gives null when that day has no row yet.
     */
    @Query("SELECT * FROM DailyPlaybackStats WHERE date = :date LIMIT 1")
    suspend fun getDailyByDate(date: String): DailyPlaybackStats?

    @Query("SELECT * FROM DailySongPlaybackStats WHERE date = :date AND songKey = :songKey LIMIT 1")
    suspend fun getDailySongByKey(date: String, songKey: String): DailySongPlaybackStats?

    @Query("SELECT * FROM DailyPlaybackStats WHERE date BETWEEN :startDate AND :endDate ORDER BY date ASC")
    suspend fun getDailyStatsInRange(startDate: String, endDate: String): List<DailyPlaybackStats>

    /**
     * Per-day artist rows are keyed by the plain artist name, so differently spelled names count
     * as different artists.
     */
    @Query("SELECT * FROM DailyArtistPlaybackStats WHERE date = :date AND artistName = :artistName LIMIT 1")
    suspend fun getDailyArtistByName(date: String, artistName: String): DailyArtistPlaybackStats?

    @Query("SELECT * FROM DailyArtistPlaybackStats WHERE date BETWEEN :startDate AND :endDate ORDER BY date ASC")
    suspend fun getDailyArtistsInRange(startDate: String, endDate: String): List<DailyArtistPlaybackStats>

    /**
     * The range queries return the rows of every key inside the range, ordered only by date, so
     * callers have to group them by key themselves.
     */
    @Query("SELECT * FROM DailySongPlaybackStats WHERE date BETWEEN :startDate AND :endDate ORDER BY date ASC")
    suspend fun getDailySongsInRange(startDate: String, endDate: String): List<DailySongPlaybackStats>

    @Query("SELECT * FROM DailyAlbumPlaybackStats WHERE date = :date AND albumKey = :albumKey LIMIT 1")
    suspend fun getDailyAlbumByKey(date: String, albumKey: String): DailyAlbumPlaybackStats?

    @Query("SELECT * FROM DailyAlbumPlaybackStats WHERE date BETWEEN :startDate AND :endDate ORDER BY date ASC")
    suspend fun getDailyAlbumsInRange(startDate: String, endDate: String): List<DailyAlbumPlaybackStats>

    /**
     * The top queries return at most :limit rows, longest all-time listening first; SQL leaves the
     * order of equal totals open.
     */
    @Query("SELECT * FROM SongPlaybackStats ORDER BY totalDurationMs DESC LIMIT :limit")
    suspend fun getTopSongs(limit: Int): List<SongPlaybackStats>

    @Query("SELECT * FROM ArtistPlaybackStats ORDER BY totalDurationMs DESC LIMIT :limit")
    suspend fun getTopArtists(limit: Int): List<ArtistPlaybackStats>

    @Query("SELECT * FROM AlbumPlaybackStats ORDER BY totalDurationMs DESC LIMIT :limit")
    suspend fun getTopAlbums(limit: Int): List<AlbumPlaybackStats>

    /**
     * Selects all-time rows whose last play falls in the inclusive millisecond range, but their
     * totals cover all time. A song played inside the range and again after endMs drops out.
     */
    @Query("SELECT * FROM SongPlaybackStats WHERE lastPlayedAt BETWEEN :startMs AND :endMs ORDER BY totalDurationMs DESC")
    suspend fun getSongsTouchedInRange(startMs: Long, endMs: Long): List<SongPlaybackStats>

    @Query("SELECT * FROM ArtistPlaybackStats WHERE lastPlayedAt BETWEEN :startMs AND :endMs ORDER BY totalDurationMs DESC")
    suspend fun getArtistsTouchedInRange(startMs: Long, endMs: Long): List<ArtistPlaybackStats>

    @Query("SELECT * FROM AlbumPlaybackStats WHERE lastPlayedAt BETWEEN :startMs AND :endMs ORDER BY totalDurationMs DESC")
    suspend fun getAlbumsTouchedInRange(startMs: Long, endMs: Long): List<AlbumPlaybackStats>

    /**
     * Lookups by the table's key; null when the key has never been recorded.
     */
    @Query("SELECT * FROM SongPlaybackStats WHERE songKey = :songKey LIMIT 1")
    suspend fun getSongByKey(songKey: String): SongPlaybackStats?

    @Query("SELECT * FROM ArtistPlaybackStats WHERE artistName = :artistName LIMIT 1")
    suspend fun getArtistByName(artistName: String): ArtistPlaybackStats?

    @Query("SELECT * FROM AlbumPlaybackStats WHERE albumKey = :albumKey LIMIT 1")
    suspend fun getAlbumByKey(albumKey: String): AlbumPlaybackStats?

    @Query("SELECT totalDurationMs FROM DailyPlaybackStats WHERE date = :date LIMIT 1")
    suspend fun getDailyTotalDurationMs(date: String): Long?

    @Query("SELECT * FROM DailyPlaybackStats ORDER BY date DESC LIMIT :limit")
    suspend fun getRecentDailyStats(limit: Int): List<DailyPlaybackStats>

    /**
     * substr(date, 1, 7) cuts "yyyy-MM-dd" to its "yyyy-MM" prefix, and grouping leaves one key
     * per month with any daily row, newest month first.
     */
    @Query("SELECT substr(date, 1, 7) AS monthKey FROM DailyPlaybackStats GROUP BY monthKey ORDER BY monthKey DESC")
    suspend fun getAvailableMonthKeys(): List<String>
}
