/*
 * Tests playback stats storage. A song played through the real service must write all-time and
 * daily rows for the song, each of its artists and its album. A version 1 database opened through
 * Room's two migrations must keep its rows and gain daily rows for the totals that the old schema
 * held only as all-time figures.
 */
package com.example.LyricBox

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.room.Room
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaybackStatsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val harness = PlaybackTestHarness(app)

    /**
     * Releases the controller and destroys the service so that neither runs on into the next test.
     */
    @After
    fun tearDown() = harness.stop()

    @Test
    fun playingASongThroughTheServiceRecordsDailyAndAllTimeRows() = runBlocking {
        // The file is a silent 30 s WAV. The copy sets the artist and album tags that the rows are
        // checked against.
        val song = harness.wav("counted").copy(artist = "Ann / Bob", album = "Disc")
        val playback = harness.connect()
        playback.playQueue(listOf(song), song.path)
        harness.waitUntil { playback.isPlaying() }
        val dao = playbackStatsManagerOf(app).dao
        // While playing, the time so far is written every minute; the pause writes the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // The row only exists after the minute write, so the test waits for it before pausing.
        harness.waitUntil { runBlocking { dao.getSongByKey(song.path) } != null }
        playback.pause()
        // Needs at least the 61 s advanced above, written by the minute write and the pause
        // together.
        harness.waitUntil { !playback.isPlaying() && runBlocking { dao.getSongByKey(song.path)!!.totalDurationMs } >= 61_000L }
        playbackStatsManagerOf(app).flush() // waits for a flush still running
        val row = dao.getSongByKey(song.path)!!
        assertEquals(listOf("counted", "Ann / Bob", "Disc"), listOf(row.title, row.artist, row.album))
        // This is only a lower bound: the harness sets repeat-one, so the 30 s song can be counted
        // again within 61 s.
        assertTrue(row.playCount >= 1)
        val today = playbackStatsDateKey(System.currentTimeMillis())
        // A fresh test database holds only today's plays, so today's total equals the all-time
        // one.
        assertEquals(row.totalDurationMs, dao.getDailyTotalDurationMs(today))
        assertEquals(row.totalDurationMs, dao.getDailySongByKey(today, song.path)!!.totalDurationMs)
        // Each artist of the tag gets the song's time; the album is keyed by name and artist.
        assertEquals(listOf(row.playCount, row.playCount), listOf("Ann", "Bob").map { dao.getArtistByName(it)!!.playCount })
        // The key is built from the whole artist tag, not from the split names.
        assertEquals(row.totalDurationMs, dao.getDailyAlbumByKey(today, buildAlbumGroupKey("Disc", "Ann / Bob"))!!.totalDurationMs)
    }

    @Test
    fun aVersion1DatabaseIsMigratedTo3KeepingItsRowsAndSeedingJune() = runBlocking {
        // The file goes in the app's databases folder, which may not exist yet.
        val file = app.getDatabasePath("stats-v1.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE DailyPlaybackStats (date TEXT NOT NULL, totalDurationMs INTEGER NOT NULL, updatedAt INTEGER NOT NULL, PRIMARY KEY(date))")
            db.execSQL("CREATE TABLE SongPlaybackStats (songKey TEXT NOT NULL, title TEXT NOT NULL, artist TEXT NOT NULL, album TEXT NOT NULL, totalDurationMs INTEGER NOT NULL, playCount INTEGER NOT NULL, lastPlayedAt INTEGER NOT NULL, updatedAt INTEGER NOT NULL, PRIMARY KEY(songKey))")
            db.execSQL("CREATE TABLE ArtistPlaybackStats (artistName TEXT NOT NULL, totalDurationMs INTEGER NOT NULL, playCount INTEGER NOT NULL, lastPlayedAt INTEGER NOT NULL, updatedAt INTEGER NOT NULL, PRIMARY KEY(artistName))")
            db.execSQL("CREATE TABLE AlbumPlaybackStats (albumKey TEXT NOT NULL, albumName TEXT NOT NULL, artistName TEXT NOT NULL, totalDurationMs INTEGER NOT NULL, playCount INTEGER NOT NULL, lastPlayedAt INTEGER NOT NULL, updatedAt INTEGER NOT NULL, PRIMARY KEY(albumKey))")
            db.execSQL("INSERT INTO DailyPlaybackStats VALUES ('2023-03-02', 3000000, 5)")
            // The all-time total of 5_000_000 is set against 3_000_000 in the one daily row, so
            // the migration must seed the other 2_000_000 as a daily row.
            db.execSQL("INSERT INTO SongPlaybackStats VALUES ('k1', 'T', 'A', 'B', 5000000, 7, 100, 9)")
            db.execSQL("INSERT INTO ArtistPlaybackStats VALUES ('A', 5000000, 7, 100, 9)")
            db.execSQL("INSERT INTO AlbumPlaybackStats VALUES ('b|a', 'B', 'A', 5000000, 7, 100, 9)")
            // Stamps the version Room reads, so opening the database runs migration 1→2 and then
            // 2→3.
            db.version = 1
        }
        val db = Room.databaseBuilder(app, PlaybackStatsDatabase::class.java, file.path)
            .addMigrations(PLAYBACK_STATS_MIGRATION_1_2, PLAYBACK_STATS_MIGRATION_2_3).build()
        val dao = db.playbackStatsDao()
        // The first DAO call opens the database and runs the migrations.
        assertEquals(7, dao.getSongByKey("k1")!!.playCount)
        assertEquals(7, dao.getAlbumByKey("b|a")!!.playCount)
        // The totals not covered by daily rows land on June 1 of the latest daily row's year.
        assertEquals(listOf(3_000_000L, 2_000_000L), listOf("2023-03-02", "2023-06-01").map { dao.getDailyTotalDurationMs(it) })
        assertEquals(5_000_000L, dao.getDailySongByKey("2023-06-01", "k1")!!.totalDurationMs)
        assertEquals(5_000_000L, dao.getDailyArtistByName("2023-06-01", "A")!!.totalDurationMs)
        assertEquals("B", dao.getDailyAlbumByKey("2023-06-01", "b|a")!!.albumName)
        // Newest first: the seeded June month comes before March.
        assertEquals(listOf("2023-06", "2023-03"), dao.getAvailableMonthKeys())
        db.close()
    }
}
