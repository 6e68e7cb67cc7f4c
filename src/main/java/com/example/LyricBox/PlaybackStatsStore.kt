/*
 * Defines the Room migrations for the playback statistics database. Version 1 to 2 adds per-day
 * tables for songs, artists and albums. Version 2 to 3 backfills the daily tables from the
 * all-time totals tables, so that per-day sums catch up with those totals. The 2 to 3 path first
 * picks a seed year and formats one seed date. It then runs four seed steps; each computes
 * "all-time total minus existing daily sum" and adds any positive remainder onto the row at the
 * seed date, merging with a row already there. Every single-number read goes through queryLong.
 */
package com.example.LyricBox

import android.content.Context
import java.util.Calendar
import java.util.Locale

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Month and day of the seed date; with the resolved year they form a zero-padded year-month-day
 * string.
 */
private const val LEGACY_RECAP_SEED_DAY = 1
private const val LEGACY_RECAP_SEED_MONTH = 6

/**
 * The composite primary keys allow at most one row per entity per date, and IF NOT EXISTS keeps
 * the migration from failing when a table is already present.
 */
internal val PLAYBACK_STATS_MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `DailySongPlaybackStats` (
                `date` TEXT NOT NULL,
                `songKey` TEXT NOT NULL,
                `title` TEXT NOT NULL,
                `artist` TEXT NOT NULL,
                `album` TEXT NOT NULL,
                `totalDurationMs` INTEGER NOT NULL,
                `lastPlayedAt` INTEGER NOT NULL,
                `updatedAt` INTEGER NOT NULL,
                PRIMARY KEY(`date`, `songKey`)
            )
            """.trimIndent()
        )
        // Artists are keyed by name alone, so two artists with the same name share one daily row.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `DailyArtistPlaybackStats` (
                `date` TEXT NOT NULL,
                `artistName` TEXT NOT NULL,
                `totalDurationMs` INTEGER NOT NULL,
                `lastPlayedAt` INTEGER NOT NULL,
                `updatedAt` INTEGER NOT NULL,
                PRIMARY KEY(`date`, `artistName`)
            )
            """.trimIndent()
        )
        // Albums keep their display names beside the key, so a daily row can be shown without
        // joining the all-time table.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `DailyAlbumPlaybackStats` (
                `date` TEXT NOT NULL,
                `albumKey` TEXT NOT NULL,
                `albumName` TEXT NOT NULL,
                `artistName` TEXT NOT NULL,
                `totalDurationMs` INTEGER NOT NULL,
                `lastPlayedAt` INTEGER NOT NULL,
                `updatedAt` INTEGER NOT NULL,
                PRIMARY KEY(`date`, `albumKey`)
            )
            """.trimIndent()
        )
    }
}

// Moves totals recorded before daily tracking existed onto a single seed date in June.
internal val PLAYBACK_STATS_MIGRATION_2_3 = object : Migration(2, 3) {
    // The seed year must be resolved before any seed step runs, because the year is read from the
    // latest DailyPlaybackStats date and the first step inserts into that table.
    override fun migrate(db: SupportSQLiteDatabase) {
        val seedYear = resolveLegacyRecapSeedYear(db)
        // Locale.ROOT keeps the digits ASCII whatever the device locale, and the zero padding
        // makes text order match date order.
        val seedDate = String.format(
            Locale.ROOT,
            "%04d-%02d-%02d",
            seedYear,
            LEGACY_RECAP_SEED_MONTH,
            LEGACY_RECAP_SEED_DAY
        )

        // Each step reads and writes its own pair of tables, so no step's output feeds another.
        seedLegacyDailyDurationIntoJune(db, seedDate)
        seedLegacySongsIntoJune(db, seedDate)
        seedLegacyArtistsIntoJune(db, seedDate)
        seedLegacyAlbumsIntoJune(db, seedDate)
    }
}

/**
 * Delegates to PlaybackStatsManagerHolder with the given context.
 */
fun playbackStatsManagerOf(context: Context): PlaybackStatsManager {
    return PlaybackStatsManagerHolder.get(context)
}

/**
 * Returns the first column of the first row, or 0 when the query yields no row, for example a
 * WHERE date = ? lookup for a seed row that does not exist yet.
 */
private fun queryLong(
    db: SupportSQLiteDatabase,
    sql: String,
    args: Array<Any> = emptyArray()
): Long {
    // use closes the cursor even though the return happens from inside the lambda.
    db.query(sql, args).use { cursor ->
        return if (cursor.moveToFirst()) {
            cursor.getLong(0)
        } else {
            0L
        }
    }
}

/**
 * The year comes from the first source that gives one: the first four characters of the latest
 * DailyPlaybackStats date, then the latest lastPlayedAt across the three all-time tables, then the
 * current year.
 */
private fun resolveLegacyRecapSeedYear(db: SupportSQLiteDatabase): Int {
    val latestDailyYear = db.query(
        "SELECT date FROM DailyPlaybackStats ORDER BY date DESC LIMIT 1"
    ).use { cursor ->
        if (cursor.moveToFirst()) {
            // orEmpty guards a null date and the length check prevents substring from throwing; a
            // short or non-numeric prefix yields null and falls through to the timestamps.
            cursor.getString(0).orEmpty()
                .takeIf { it.length >= 4 }
                ?.substring(0, 4)
                ?.toIntOrNull()
        } else {
            null
        }
    }
    if (latestDailyYear != null) {
        return latestDailyYear
    }

    // The list always has three entries, so maxOrNull never returns null here and the elvis only
    // satisfies the type.
    val latestPlayedAt = listOf(
        queryLong(db, "SELECT MAX(lastPlayedAt) FROM SongPlaybackStats"),
        queryLong(db, "SELECT MAX(lastPlayedAt) FROM ArtistPlaybackStats"),
        queryLong(db, "SELECT MAX(lastPlayedAt) FROM AlbumPlaybackStats")
    ).maxOrNull() ?: 0L

    // Calendar converts the epoch millis in the device's default time zone, so a play near New
    // Year can land in either year depending on that zone.
    if (latestPlayedAt > 0L) {
        return Calendar.getInstance().apply {
            timeInMillis = latestPlayedAt
        }.get(Calendar.YEAR)
    }

    return Calendar.getInstance().get(Calendar.YEAR)
}

/**
 * Adds the gap between summed song totals and summed daily totals to the seed date's row. For
 * example, songs summing 900000 against daily rows summing 600000 add 300000. If the seed row
 * already held 50000, it becomes 350000. When the daily sum is equal or larger, nothing is
 * written.
 */
private fun seedLegacyDailyDurationIntoJune(db: SupportSQLiteDatabase, seedDate: String) {
    val legacyDailyDuration = queryLong(
        db,
        "SELECT COALESCE(SUM(totalDurationMs), 0) FROM DailyPlaybackStats"
    )
    val currentSongDuration = queryLong(
        db,
        "SELECT COALESCE(SUM(totalDurationMs), 0) FROM SongPlaybackStats"
    )
    val backfillDuration = (currentSongDuration - legacyDailyDuration).coerceAtLeast(0L)
    if (backfillDuration <= 0L) {
        return
    }

    val lastSongUpdatedAt = queryLong(
        db,
        "SELECT COALESCE(MAX(updatedAt), 0) FROM SongPlaybackStats"
    )

    // Both reads of the seed row give 0 when it is absent, so the insert then starts from the
    // backfill alone.
    val previousDuration = queryLong(
        db,
        "SELECT COALESCE(totalDurationMs, 0) FROM DailyPlaybackStats WHERE date = ?",
        arrayOf(seedDate)
    )
    val previousUpdatedAt = queryLong(
        db,
        "SELECT COALESCE(updatedAt, 0) FROM DailyPlaybackStats WHERE date = ?",
        arrayOf(seedDate)
    )
    // REPLACE overwrites the whole seed row, which is why its old duration and updatedAt were read
    // first and folded back in.
    db.execSQL(
        "INSERT OR REPLACE INTO DailyPlaybackStats(date, totalDurationMs, updatedAt) VALUES (?, ?, ?)",
        arrayOf(
            seedDate,
            previousDuration + backfillDuration,
            maxOf(previousUpdatedAt, lastSongUpdatedAt)
        )
    )
}

/**
 * For every song, the LEFT JOIN sums its daily rows over all dates; songs with no daily rows get
 * 0, so their whole total is backfilled.
 */
private fun seedLegacySongsIntoJune(db: SupportSQLiteDatabase, seedDate: String) {
    db.query(
        """
        SELECT
            s.songKey,
            s.title,
            s.artist,
            s.album,
            s.totalDurationMs,
            COALESCE(d.totalDurationMs, 0),
            s.lastPlayedAt,
            s.updatedAt
        FROM SongPlaybackStats s
        LEFT JOIN (
            SELECT songKey, SUM(totalDurationMs) AS totalDurationMs
            FROM DailySongPlaybackStats
            GROUP BY songKey
        ) d ON d.songKey = s.songKey
        """.trimIndent()
    ).use { cursor ->
        while (cursor.moveToNext()) {
            val songKey = cursor.getString(0).orEmpty()
            val title = cursor.getString(1).orEmpty()
            val artist = cursor.getString(2).orEmpty()
            val album = cursor.getString(3).orEmpty()
            val totalDurationMs = cursor.getLong(4)
            val dailyDurationMs = cursor.getLong(5)
            val lastPlayedAt = cursor.getLong(6)
            val updatedAt = cursor.getLong(7)
            // Songs whose daily sum already reaches or exceeds the all-time total are skipped
            // rather than given a negative amount.
            val backfillDuration = (totalDurationMs - dailyDurationMs).coerceAtLeast(0L)
            if (backfillDuration <= 0L) {
                continue
            }
            // The seed row is already counted in dailyDurationMs, so adding its old value back
            // makes the daily sum equal the total. For example, a total of 1000 with 300 on the
            // seed date and 200 elsewhere gives a backfill of 500. The seed row becomes 800, and
            // the daily sum becomes 1000.
            val previousDuration = queryLong(
                db,
                "SELECT COALESCE(totalDurationMs, 0) FROM DailySongPlaybackStats WHERE date = ? AND songKey = ?",
                arrayOf(seedDate, songKey)
            )
            val previousLastPlayedAt = queryLong(
                db,
                "SELECT COALESCE(lastPlayedAt, 0) FROM DailySongPlaybackStats WHERE date = ? AND songKey = ?",
                arrayOf(seedDate, songKey)
            )
            val previousUpdatedAt = queryLong(
                db,
                "SELECT COALESCE(updatedAt, 0) FROM DailySongPlaybackStats WHERE date = ? AND songKey = ?",
                arrayOf(seedDate, songKey)
            )
            // Names come from the all-time row and replace those on the seed row, while both
            // timestamps keep the later value.
            db.execSQL(
                """
                INSERT OR REPLACE INTO DailySongPlaybackStats(
                    date, songKey, title, artist, album, totalDurationMs, lastPlayedAt, updatedAt
                ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)
                """.trimIndent(),
                arrayOf(
                    seedDate,
                    songKey,
                    title,
                    artist,
                    album,
                    previousDuration + backfillDuration,
                    maxOf(previousLastPlayedAt, lastPlayedAt),
                    maxOf(previousUpdatedAt, updatedAt)
                )
            )
        }
    }
}

/**
 * Same procedure as for songs, matched and keyed by artistName.
 */
private fun seedLegacyArtistsIntoJune(db: SupportSQLiteDatabase, seedDate: String) {
    db.query(
        """
        SELECT
            a.artistName,
            a.totalDurationMs,
            COALESCE(d.totalDurationMs, 0),
            a.lastPlayedAt,
            a.updatedAt
        FROM ArtistPlaybackStats a
        LEFT JOIN (
            SELECT artistName, SUM(totalDurationMs) AS totalDurationMs
            FROM DailyArtistPlaybackStats
            GROUP BY artistName
        ) d ON d.artistName = a.artistName
        """.trimIndent()
    ).use { cursor ->
        while (cursor.moveToNext()) {
            val artistName = cursor.getString(0).orEmpty()
            val totalDurationMs = cursor.getLong(1)
            val dailyDurationMs = cursor.getLong(2)
            val lastPlayedAt = cursor.getLong(3)
            val updatedAt = cursor.getLong(4)
            val backfillDuration = (totalDurationMs - dailyDurationMs).coerceAtLeast(0L)
            if (backfillDuration <= 0L) {
                continue
            }
            val previousDuration = queryLong(
                db,
                "SELECT COALESCE(totalDurationMs, 0) FROM DailyArtistPlaybackStats WHERE date = ? AND artistName = ?",
                arrayOf(seedDate, artistName)
            )
            val previousLastPlayedAt = queryLong(
                db,
                "SELECT COALESCE(lastPlayedAt, 0) FROM DailyArtistPlaybackStats WHERE date = ? AND artistName = ?",
                arrayOf(seedDate, artistName)
            )
            val previousUpdatedAt = queryLong(
                db,
                "SELECT COALESCE(updatedAt, 0) FROM DailyArtistPlaybackStats WHERE date = ? AND artistName = ?",
                arrayOf(seedDate, artistName)
            )
            db.execSQL(
                """
                INSERT OR REPLACE INTO DailyArtistPlaybackStats(
                    date, artistName, totalDurationMs, lastPlayedAt, updatedAt
                ) VALUES (?, ?, ?, ?, ?)
                """.trimIndent(),
                arrayOf(
                    seedDate,
                    artistName,
                    previousDuration + backfillDuration,
                    maxOf(previousLastPlayedAt, lastPlayedAt),
                    maxOf(previousUpdatedAt, updatedAt)
                )
            )
        }
    }
}

/**
 * Same procedure as for songs, keyed by albumKey and carrying the album and artist names from the
 * all-time row.
 */
private fun seedLegacyAlbumsIntoJune(db: SupportSQLiteDatabase, seedDate: String) {
    db.query(
        """
        SELECT
            a.albumKey,
            a.albumName,
            a.artistName,
            a.totalDurationMs,
            COALESCE(d.totalDurationMs, 0),
            a.lastPlayedAt,
            a.updatedAt
        FROM AlbumPlaybackStats a
        LEFT JOIN (
            SELECT albumKey, SUM(totalDurationMs) AS totalDurationMs
            FROM DailyAlbumPlaybackStats
            GROUP BY albumKey
        ) d ON d.albumKey = a.albumKey
        """.trimIndent()
    ).use { cursor ->
        while (cursor.moveToNext()) {
            val albumKey = cursor.getString(0).orEmpty()
            val albumName = cursor.getString(1).orEmpty()
            val artistName = cursor.getString(2).orEmpty()
            val totalDurationMs = cursor.getLong(3)
            val dailyDurationMs = cursor.getLong(4)
            val lastPlayedAt = cursor.getLong(5)
            val updatedAt = cursor.getLong(6)
            val backfillDuration = (totalDurationMs - dailyDurationMs).coerceAtLeast(0L)
            if (backfillDuration <= 0L) {
                continue
            }
            val previousDuration = queryLong(
                db,
                "SELECT COALESCE(totalDurationMs, 0) FROM DailyAlbumPlaybackStats WHERE date = ? AND albumKey = ?",
                arrayOf(seedDate, albumKey)
            )
            val previousLastPlayedAt = queryLong(
                db,
                "SELECT COALESCE(lastPlayedAt, 0) FROM DailyAlbumPlaybackStats WHERE date = ? AND albumKey = ?",
                arrayOf(seedDate, albumKey)
            )
            val previousUpdatedAt = queryLong(
                db,
                "SELECT COALESCE(updatedAt, 0) FROM DailyAlbumPlaybackStats WHERE date = ? AND albumKey = ?",
                arrayOf(seedDate, albumKey)
            )
            db.execSQL(
                """
                INSERT OR REPLACE INTO DailyAlbumPlaybackStats(
                    date, albumKey, albumName, artistName, totalDurationMs, lastPlayedAt, updatedAt
                ) VALUES (?, ?, ?, ?, ?, ?, ?)
                """.trimIndent(),
                arrayOf(
                    seedDate,
                    albumKey,
                    albumName,
                    artistName,
                    previousDuration + backfillDuration,
                    maxOf(previousLastPlayedAt, lastPlayedAt),
                    maxOf(previousUpdatedAt, updatedAt)
                )
            )
        }
    }
}
