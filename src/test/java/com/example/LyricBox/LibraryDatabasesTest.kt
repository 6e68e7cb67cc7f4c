/*
 * Exercises the Room data behind the library. The music library cache is written, then read
 * through a second database object over the same file, and it pages its rows by title. AudioFile
 * is round-tripped through JSON and formats its info line. The playback stats DAO upserts and
 * queries daily, song, artist and album rows, using an in-memory database that closes at the end.
 */
package com.example.LyricBox

import androidx.paging.PagingSource
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryDatabasesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Every field has a fixed value, so the equality checks cover all of them; only path, title
     * and cover vary between songs.
     */
    private fun song(path: String, title: String, cover: String? = null) = AudioFile(
        path = path, title = title, artist = "Artist", album = "Album", albumArtist = "AA", rating = "3",
        duration = 215_000L, fileSize = 4_000_000L, lastModified = 11L, addedTime = 22L,
        coverCachePath = cover, year = "2024", genre = "Pop", mediaStoreId = 42L
    )

    @Test
    fun scanResultSavedInTheCacheIsReadBackOnNextStartAndPagesInTitleOrder() = runBlocking {
        val scan = listOf(song("/m/b.mp3", "beta", "/c/b.img"), song("/m/a.mp3", "Alpha"), song("/m/c.mp3", "Charlie"))
        val dao = MusicLibraryCacheDatabase.get(context).musicLibraryCacheDao()
        dao.upsertAll(scan.map { it.toCacheEntity() })
        // A rescan with a changed song replaces its row instead of adding one.
        dao.upsert(song("/m/a.mp3", "alpha").toCacheEntity())
        // The order alpha, beta, Charlie ignores case: a case-sensitive sort would put "Charlie"
        // first, because upper-case letters sort before lower-case ones.
        val expected = listOf(song("/m/a.mp3", "alpha"), scan[0], scan[2])

        // "Next start": a second database object over the same file.
        val reopened = Room.databaseBuilder(context, MusicLibraryCacheDatabase::class.java, "music_library_cache.db").build()
        val again = reopened.musicLibraryCacheDao()
        assertEquals(3, again.countAll())
        assertEquals(expected, again.loadPage(10, 0).map { it.toAudioFile() })
        // loadPage(2, 1) behaves as limit 2, offset 1: skipping alpha gives beta and Charlie.
        assertEquals(expected.drop(1), again.loadPage(2, 1).map { it.toAudioFile() })

        val source = dao.pagingSource()
        // Refresh with a null key and a load size of 2 returns the first two rows; nextKey 2 is
        // the offset of the next page, and itemsAfter 1 counts Charlie.
        val page = source.load(PagingSource.LoadParams.Refresh(null, 2, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf("alpha", "beta"), page.data.map { it.title })
        assertEquals(2, page.nextKey)
        assertEquals(1, page.itemsAfter)
        // Clearing the table invalidates the source (the tracker tells it after the write).
        dao.clearAll()
        // Invalidation arrives asynchronously, so the test polls for up to 5 s in 20 ms steps
        // instead of asserting at once.
        val deadline = System.currentTimeMillis() + 5_000
        while (!source.invalid && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(source.invalid)
        // The reopened object sees the empty table, because both objects use one file.
        assertEquals(0, again.countAll())
        reopened.close()
    }

    @Test
    fun audioFileKeepsAllFieldsThroughJsonAndShowsItsInfoLine() {
        for (audio in listOf(song("/m/a.mp3", "a", "/c/a.img"), song("/m/a.mp3", "a"))) {
            assertEquals(audio, AudioFile.fromJson(org.json.JSONObject(audio.toJson().toString())))
        }
        // 4,000,000 bytes / 1,048,576 ≈ 3.8 MB, and 215,000 ms is 3:35; the last part, "m", is the
        // same as the folder name in /m/a.mp3.
        assertEquals("3.8 MB · 3:35 · m", song("/m/a.mp3", "a").getDisplayInfo())
        // 3,723,000 ms is 1 h 2 min 3 s, shown with an hour part, unlike the 3:35 above.
        assertEquals("1:02:03", formatAudioDuration(3_723_000L))
    }

    @Test
    fun playbackStatsRowsAreWrittenAndReadThroughTheDao() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, PlaybackStatsDatabase::class.java).build()
        val dao = db.playbackStatsDao()
        dao.upsertDaily(DailyPlaybackStats("2024-05-31", 1_000L, 1L))
        dao.upsertDaily(DailyPlaybackStats("2024-06-01", 2_000L, 2L))
        // Same date as the row before: the second upsert replaces it, so 2024-06-01 reads 5,000
        // ms, not 7,000.
        dao.upsertDaily(DailyPlaybackStats("2024-06-01", 5_000L, 3L))
        dao.upsertDailySong(DailySongPlaybackStats("2024-06-01", "k1", "T", "A", "B", 5_000L, 9L, 3L))
        dao.upsertSong(SongPlaybackStats("k1", "T", "A", "B", 5_000L, 2, 9L, 3L))
        dao.upsertSong(SongPlaybackStats("k2", "U", "A", "B", 9_000L, 1, 50L, 3L))
        dao.upsertArtist(ArtistPlaybackStats("A", 14_000L, 3, 50L, 3L))
        dao.upsertAlbum(AlbumPlaybackStats("B|AA", "B", "AA", 14_000L, 3, 50L, 3L))

        assertEquals(5_000L, dao.getDailyTotalDurationMs("2024-06-01"))
        assertNull(dao.getDailyTotalDurationMs("2024-06-02"))
        assertEquals(listOf("2024-05-31", "2024-06-01"), dao.getDailyStatsInRange("2024-05-31", "2024-06-01").map { it.date })
        // Month keys come from the daily dates, newest first.
        assertEquals(listOf("2024-06", "2024-05"), dao.getAvailableMonthKeys())
        assertEquals("T", dao.getDailySongByKey("2024-06-01", "k1")?.title)
        // k2 ranks above k1 even though k1 has the larger sixth argument (2 against 1).
        assertEquals(listOf("k2", "k1"), dao.getTopSongs(5).map { it.songKey })
        // The range 0..10 holds k1's seventh argument, 9, but not k2's, 50, so only k1 is
        // returned.
        assertEquals(listOf("k1"), dao.getSongsTouchedInRange(0L, 10L).map { it.songKey })
        assertEquals(3, dao.getArtistByName("A")?.playCount)
        assertEquals("AA", dao.getAlbumByKey("B|AA")?.artistName)
        db.close()
    }
}
