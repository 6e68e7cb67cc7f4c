/*
 * Buffers listening time in seven in-memory maps, which match the per-day and all-time tables, and
 * adds it to the Room database only when flush runs. recordPlayback is not suspending and touches
 * only the maps, under one lock. flush copies and clears the maps under that lock, then writes the
 * copy on the IO dispatcher, with a mutex letting one flush write at a time. Every load method
 * calls flush first, so reads include listening that so far exists only in memory.
 */
package com.example.LyricBox

import android.content.Context
import androidx.room.Room
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Collects listening time in memory (per day, song, artist and album, in the device time zone) and
 * adds it to the stats database on [flush]; reads the months, monthly recaps and debug ranges back.
 */
class PlaybackStatsManager(context: Context) {
    /**
     * The database is opened lazily by Room on first query, and the two migrations upgrade older
     * files to the current version.
     */
    private val database: PlaybackStatsDatabase = Room.databaseBuilder(
        context.applicationContext,
        PlaybackStatsDatabase::class.java,
        DATABASE_NAME
    ).addMigrations(PLAYBACK_STATS_MIGRATION_1_2, PLAYBACK_STATS_MIGRATION_2_3).build()

    internal val dao: PlaybackStatsDao = database.playbackStatsDao()

    /**
     * Guards all seven pending maps, since recordPlayback can run on any thread while flush copies
     * and clears them.
     */
    private val lock = Any()
    /**
     * The mutex makes a second flush wait until the first snapshot has been written.
     */
    private val flushMutex = Mutex()
    /**
     * Keyed by date; the Pair-keyed maps below use (date, song key, artist name or album key), and
     * the rest use the plain key. LinkedHashMap keeps the order in which keys were first recorded.
     */
    private val pendingDaily = LinkedHashMap<String, PendingDaily>()
    private val pendingDailySongs = LinkedHashMap<Pair<String, String>, PendingDailySong>()
    private val pendingDailyArtists = LinkedHashMap<Pair<String, String>, PendingDailyArtist>()
    private val pendingDailyAlbums = LinkedHashMap<Pair<String, String>, PendingDailyAlbum>()
    private val pendingSongs = LinkedHashMap<String, PendingSong>()
    private val pendingArtists = LinkedHashMap<String, PendingArtist>()
    private val pendingAlbums = LinkedHashMap<String, PendingAlbum>()

    /**
     * Adds [playedMs] of listening to [song] on the day of [atMs]; [countAsPlay] adds one play to its
     * song, artist and album totals. Each artist of a multi-artist tag gets the full time.
     */
    fun recordPlayback(
        song: PlaybackStatsSong,
        playedMs: Long,
        countAsPlay: Boolean,
        atMs: Long = System.currentTimeMillis()
    ) {
        // A negative duration counts as 0 ms.
        val played = playedMs.coerceAtLeast(0L)
        // 0 ms with countAsPlay still goes on, so it creates day rows with no time and adds one
        // play to the song, artist and album totals.
        if (played == 0L && !countAsPlay) return
        // The day comes from atMs in the device time zone, so one call is booked entirely on the
        // day of atMs, even for time heard before midnight.
        val date = playbackStatsDateKey(atMs)
        val plays = if (countAsPlay) 1 else 0
        val artists = splitPlaybackStatsArtists(song.artist)
        // A blank album records no album rows. The album key is built from the album and the whole
        // artist tag.
        val albumKey = song.album.takeIf { it.isNotBlank() }?.let { buildAlbumGroupKey(it, song.artist) }
        synchronized(lock) {
            pendingDaily.getOrPut(date) { PendingDaily(date) }.apply {
                totalDurationMs += played
                updatedAt = maxOf(updatedAt, atMs)
            }
            pendingDailySongs.getOrPut(date to song.songKey) {
                PendingDailySong(date, song.songKey, song.title, song.artist, song.album)
            }.apply {
                // Titles and tags are overwritten on every call, so the row keeps the last values
                // seen for that song key.
                title = song.title; artist = song.artist; album = song.album
                totalDurationMs += played
                lastPlayedAt = maxOf(lastPlayedAt, atMs)
                updatedAt = maxOf(updatedAt, atMs)
            }
            pendingSongs.getOrPut(song.songKey) {
                PendingSong(song.songKey, song.title, song.artist, song.album)
            }.apply {
                title = song.title; artist = song.artist; album = song.album
                totalDurationMs += played
                // Only the all-time rows count plays; the per-day rows hold time only.
                playCount += plays
                lastPlayedAt = maxOf(lastPlayedAt, atMs)
                updatedAt = maxOf(updatedAt, atMs)
            }
            // A tag with no usable artist records no artist rows. For "A / B" with 60_000 ms, A
            // and B each get 60_000 ms, so artist totals can add up to more than the day total.
            for (artist in artists) {
                pendingDailyArtists.getOrPut(date to artist) { PendingDailyArtist(date, artist) }.apply {
                    totalDurationMs += played
                    lastPlayedAt = maxOf(lastPlayedAt, atMs)
                    updatedAt = maxOf(updatedAt, atMs)
                }
                pendingArtists.getOrPut(artist) { PendingArtist(artist) }.apply {
                    totalDurationMs += played
                    playCount += plays
                    lastPlayedAt = maxOf(lastPlayedAt, atMs)
                    updatedAt = maxOf(updatedAt, atMs)
                }
            }
            // The per-day album row has no play count, only time.
            if (albumKey != null) {
                pendingDailyAlbums.getOrPut(date to albumKey) {
                    PendingDailyAlbum(date, albumKey, song.album, song.artist)
                }.apply {
                    albumName = song.album; artistName = song.artist
                    totalDurationMs += played
                    lastPlayedAt = maxOf(lastPlayedAt, atMs)
                    updatedAt = maxOf(updatedAt, atMs)
                }
                pendingAlbums.getOrPut(albumKey) { PendingAlbum(albumKey, song.album, song.artist) }.apply {
                    albumName = song.album; artistName = song.artist
                    totalDurationMs += played
                    playCount += plays
                    lastPlayedAt = maxOf(lastPlayedAt, atMs)
                    updatedAt = maxOf(updatedAt, atMs)
                }
            }
        }
    }

    /** Writes what was recorded since the last flush and clears it; one flush runs at a time. */
    suspend fun flush() {
        flushMutex.withLock {
            // Copying and clearing in one synchronized block means a recording made during the
            // database write lands in empty maps and waits for the next flush.
            val snapshot = synchronized(lock) {
                PendingSnapshot(
                    pendingDaily.values.toList(),
                    pendingDailySongs.values.toList(),
                    pendingDailyArtists.values.toList(),
                    pendingDailyAlbums.values.toList(),
                    pendingSongs.values.toList(),
                    pendingArtists.values.toList(),
                    pendingAlbums.values.toList()
                ).also {
                    pendingDaily.clear(); pendingDailySongs.clear(); pendingDailyArtists.clear()
                    pendingDailyAlbums.clear(); pendingSongs.clear(); pendingArtists.clear(); pendingAlbums.clear()
                }
            }
            if (snapshot.isEmpty) return
            // The mutex stays held across the write, so flushes run one after another.
            withContext(Dispatchers.IO) { flushSnapshot(snapshot) }
        }
    }

    /** Months that have daily rows, newest first. */
    suspend fun loadAvailableMonths(): List<PlaybackMonth> {
        // Flushing first lets a month that exists only in memory appear in the list.
        flush()
        // Keys that PlaybackMonth.fromKey cannot parse are dropped.
        return dao.getAvailableMonthKeys()
            .mapNotNull { PlaybackMonth.fromKey(it) }
            .sortedWith(PlaybackMonthDescendingComparator(PlaybackMonthYearDescendingComparator()))
    }

    /** Sums the month's daily rows per song, artist and album, ranked by listening time. */
    suspend fun loadMonthlyRecap(month: PlaybackMonth): MonthlyPlaybackRecapData {
        flush()
        // Days "-01" to "-31" cover any month because the dates compare as text; for February,
        // "-02-31" still sorts below the next month's "-03-01".
        val start = "${month.key}-01"
        val end = "${month.key}-31"
        val total = dao.getDailyStatsInRange(start, end).sumOf { it.totalDurationMs }
        // groupBy never produces an empty group, so maxBy always finds a row. Title, artist and
        // album come from the day row played most recently.
        val songs = dao.getDailySongsInRange(start, end).groupBy { it.songKey }.map { (key, rows) ->
            val latest = rows.maxBy { it.lastPlayedAt }
            MonthlySongPlaybackSummary(
                key, latest.title, latest.artist, latest.album,
                rows.sumOf { it.totalDurationMs }, latest.lastPlayedAt
            )
        }.sortedWith(
            DailySongTitleAscendingComparator(
                DailySongLastPlayedDescendingComparator(DailySongDurationDescendingComparator())
            )
        )
        // An artist's monthly time is the sum of its day rows, each holding the full time of every
        // multi-artist track.
        val artists = dao.getDailyArtistsInRange(start, end).groupBy { it.artistName }.map { (name, rows) ->
            MonthlyArtistPlaybackSummary(name, rows.sumOf { it.totalDurationMs }, rows.maxOf { it.lastPlayedAt })
        }.sortedWith(
            DailyArtistNameAscendingComparator(
                DailyArtistLastPlayedDescendingComparator(DailyArtistDurationDescendingComparator())
            )
        )
        // Album names come from the latest day row, as for songs.
        val albums = dao.getDailyAlbumsInRange(start, end).groupBy { it.albumKey }.map { (key, rows) ->
            val latest = rows.maxBy { it.lastPlayedAt }
            MonthlyAlbumPlaybackSummary(
                key, latest.albumName, latest.artistName,
                rows.sumOf { it.totalDurationMs }, latest.lastPlayedAt
            )
        }.sortedWith(
            DailyAlbumNameAscendingComparator(
                DailyAlbumLastPlayedDescendingComparator(DailyAlbumDurationDescendingComparator())
            )
        )
        // The total comes from the daily table, independently of the song, artist and album sums.
        return MonthlyPlaybackRecapData(month, total, songs, artists, albums)
    }

    /** Daily totals of the days in [startMs, endMs] and the all-time rows last played in it. */
    suspend fun loadRangeData(startMs: Long, endMs: Long): PlaybackStatsRangeData {
        // The daily rows cover the whole calendar days of startMs and endMs in the device time
        // zone. The all-time rows use the exact milliseconds.
        flush()
        return PlaybackStatsRangeData(
            dao.getDailyStatsInRange(playbackStatsDateKey(startMs), playbackStatsDateKey(endMs)),
            dao.getSongsTouchedInRange(startMs, endMs),
            dao.getArtistsTouchedInRange(startMs, endMs),
            dao.getAlbumsTouchedInRange(startMs, endMs)
        )
    }

    /**
     * Returns up to [limit] days that have rows, newest first. Days with no listening do not count
     * toward the limit.
     */
    suspend fun loadRecentDaily(limit: Int): List<DailyPlaybackStats> {
        flush()
        return dao.getRecentDailyStats(limit)
    }

    companion object {
        /**
         * The file name Room opens in the app's database folder.
         */
        const val DATABASE_NAME = "playback_stats.db"
    }
}

/** "yyyy-MM-dd" of [atMs] in the device time zone. */
internal fun playbackStatsDateKey(atMs: Long): String =
    Instant.ofEpochMilli(atMs).atZone(ZoneId.systemDefault()).toLocalDate().toString()

/** The artists of a tag such as "A / B; C", trimmed, blanks dropped; a blank tag gives none. */
internal fun splitPlaybackStatsArtists(artist: String): List<String> =
    artist.split('/', ';', '、', '；').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
