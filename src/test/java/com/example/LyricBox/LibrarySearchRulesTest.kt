/*
 * Checks the functions under the library search directly, with no screen. It covers the favourites
 * and album prefixes, ranking by title before artist, the staged search results, artist-name
 * splitting, the artist and album result lists, and the lyric and comment indexes. The first two
 * tests build AudioFile values in memory. The index test writes real MP3 and side-car files, then
 * builds the index. It rebuilds it with the first result passed as the previous cache, then drops
 * one entry from a Compose state map, each step relying on what the one before left on disk.
 */
package com.example.LyricBox

import androidx.compose.runtime.mutableStateOf
import com.lonx.audiotag.AudioTagFile
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under the library search: the `#…` prefixes, ranking, artist splitting, the indexes. */
@RunWith(RobolectricTestRunner::class)
class LibrarySearchRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Duration and size are fixed at 1 and the modification time defaults to 0, so only path,
     * title, artist and album tell the songs apart.
     */
    private fun audio(path: String, title: String, artist: String = "", album: String = "", modified: Long = 0) =
        AudioFile(path = path, title = title, artist = artist, album = album, duration = 1, fileSize = 1, lastModified = modified)

    /**
     * Sorts by file name and passes empty maps and lists for every other input; the assertions
     * read the result's first part as the shown songs and its third part as the album entries.
     */
    private fun snapshot(query: String, all: List<AudioFile>, order: SortOrder = SortOrder.ASC,
                         favorites: Set<String> = emptySet(), trackCache: Map<String, Int> = emptyMap()) =
        updateDisplayFilesSnapshot(query, all, SortType.FILE_NAME, order, favorites, emptyMap(), emptyMap(),
            trackCache, emptyList(), emptyList())

    @Test
    fun prefixesAndRanking() {
        val a = audio("/m/a.mp3", "Love Me", "Ann", "Day")
        val b = audio("/m/b.mp3", "My Love", "Bob", "Day")
        val c = audio("/m/c.mp3", "Rain", "Lovers", "Night")
        val d = audio("/m/d.mp3", "Sun", "Cid", "Day")
        // The list is given in reverse, so the expected order can only come from ranking. For
        // "love", a ("Love Me", match at 0) comes before b ("My Love", match at 3). c follows
        // through its artist "Lovers", and d matches nothing and is left out.
        val all = listOf(d, c, b, a)
        // Title matches first, earlier position first; then artist; the others left out.
        assertEquals(listOf(a, b, c), snapshot("love", all).first)
        // Favourites only, searched within; alone, all favourites in the chosen order.
        assertEquals(listOf(b), snapshot("#收藏歌曲 love", all, favorites = setOf(b.path, d.path)).first)
        // Favourites b and d, sorted by file name descending: /m/d.mp3 comes before /m/b.mp3.
        assertEquals(listOf(d, b), snapshot("#收藏歌曲", all, SortOrder.DESC, setOf(b.path, d.path)).first)
        // An album (either colon) keeps its track order whatever the sort; no name, no songs.
        val tracks = mapOf(d.path to 1, a.path to 2, b.path to 3)
        // The album name matches regardless of case: "day" finds a, b and d, and their track
        // numbers 1 to 3 (d, a, b) win over the descending sort.
        assertEquals(listOf(d, a, b), snapshot("#专辑:day", all, SortOrder.DESC, trackCache = tracks).first)
        assertEquals(listOf(d, a, b), snapshot("#专辑：Day", all, trackCache = tracks).first)
        assertEquals(emptyList<AudioFile>(), snapshot("#专辑：", all).first)
        // Under the album prefix the album entries stay empty.
        assertEquals(emptyList<ArtistAlbumInfo>(), snapshot("#专辑：Day", all).third)
        // The stages publish the same order, a later stage skipping what an earlier one gave.
        val base = buildAudioSortComparator(SortType.FILE_NAME, SortOrder.ASC)
        // The artist stage yields only c, since a and b match on their titles rather than their
        // artist; once c's path is passed as already published, the stage has nothing left.
        assertEquals(listOf(c), buildSongSearchStageResults(all, "love", MusicLibrarySearchStage.ARTIST, emptyMap(), emptyMap(), base))
        assertEquals(emptyList<AudioFile>(),
            buildSongSearchStageResults(all, "love", MusicLibrarySearchStage.ARTIST, emptyMap(), emptyMap(), base, setOf(c.path)))
    }

    @Test
    fun artistsAreSplitUnlessWhitelistedAndAlbumsGrouped() {
        // Both " / " and "feat." split the name, giving three artists.
        assertEquals(listOf("A", "B", "C"), splitArtistNames("A / B feat. C", emptyList(), emptyList()))
        // A whitelisted name stays whole; the list holds it in lower case, so the match ignores
        // case.
        assertEquals(listOf("AC/DC"), splitArtistNames("AC/DC", listOf("ac/dc"), emptyList()))
        // Passing "with" in the third argument makes it split the name.
        assertEquals(listOf("X", "Y"), splitArtistNames("X with Y", emptyList(), listOf("with")))
        val songs = listOf(
            audio("/m/1.mp3", "One", "Moby & Amy", "Moods"),
            audio("/m/2.mp3", "Two", "Moby", "Moods"),
            audio("/m/3.mp3", "Three", "Amy", "Other")
        )
        // "Moby & Amy" is split at "&", so Moby counts two songs; Amy does not contain "mo" and is
        // left out.
        val artists = buildFilteredArtistResults(emptyList(), emptyList(), songs, emptySet(), "mo")
        assertEquals(listOf("Moby" to 2), artists.map { it.name to it.songCount })
        // Two songs share the album Moods; Other does not match "moo".
        assertEquals(listOf("Moods" to 2), buildFilteredAlbumResults(songs, emptySet(), "moo").map { it.name to it.songs.size })
    }

    @Test
    fun theLyricIndexReadsEmbeddedAndSideCarLyricsAndKeepsUnchangedEntries() = runBlocking {
        // Deleted and made again so every run starts from an empty folder.
        val dir = File(app.filesDir, "idx").apply { deleteRecursively(); mkdirs() }
        val embedded = writeSilentMp3(File(dir, "e.mp3"))
        // The word stamps in the embedded lyrics must not reach the index: its plain text comes
        // out as "hello world".
        AudioTagFile.open(embedded).apply { set("LYRICS", "[00:01.00]<00:01.00>hello <00:01.50>world"); set("COMMENT", "live take"); save() }
        val sideCar = writeSilentMp3(File(dir, "s.mp3"))
        // A TTML side-car with the song's base name; its two spans and the space between them
        // become "side car".
        File(dir, "s.ttml").writeText(
            """<tt xmlns="http://www.w3.org/ns/ttml"><body><div><p begin="0.1" end="1"><span begin="0.1" end="0.5">side</span> <span begin="0.5" end="1">car</span></p></div></body></tt>"""
        )
        val songs = listOf(audio(embedded.path, "E"), audio(sideCar.path, "S"))
        // A first build: no previous entries and no forced paths, so every song is read.
        val first = rebuildLyricSearchIndexCache(app, songs, emptyMap(), emptySet())
        assertEquals("hello world", first.getValue(embedded.path).plainText)
        assertEquals("side car", first.getValue(sideCar.path).plainText)
        // The build stored the index, so a new loader reads back an equal map.
        assertEquals(first, LyricSearchIndexCacheLoader(app).invoke(this))
        assertEquals("live take", rebuildCommentSearchIndexCache(app, songs, emptyMap(), emptySet()).getValue(embedded.path).combinedText)

        // Unchanged files keep their entries; a forced or changed one is read again.
        File(dir, "s.ttml").writeText("[00:02.00]new words")
        // The side-car now holds an LRC line under its .ttml name, and its modification time is
        // set to a value unlike the one the first build saw, so it counts as changed.
        File(dir, "s.ttml").setLastModified(12_000)
        // The embedded song is forced although unchanged, so its entry is a new object.
        val second = rebuildLyricSearchIndexCache(app, songs, first, setOf(embedded.path))
        assertNotSame(first.getValue(embedded.path), second.getValue(embedded.path))
        assertEquals("new words", second.getValue(sideCar.path).plainText)
        // With nothing forced and nothing changed, the rebuild returns the very same entry object.
        assertSame(second.getValue(embedded.path), rebuildLyricSearchIndexCache(app, songs, second, emptySet()).getValue(embedded.path))

        val state = mutableStateOf<Map<String, LyricSearchIndexEntry>>(second)
        // Invalidating the side-car's path removes its entry from the state map, leaving only the
        // embedded song.
        invalidateLyricSearchIndex(this, state, app, sideCar.path)
        assertEquals(setOf(embedded.path), state.value.keys)
    }
}
