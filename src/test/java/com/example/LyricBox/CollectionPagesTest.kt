/*
 * Drives the library screen through one harness to check the Genres and Years pages. It seeds
 * three tagged songs, starts the activity and waits for their rows. It then opens each tile,
 * switches the grid's sort and checks both the on-screen order and the stored preference. Last, it
 * opens one group and taps a song to confirm it plays from that group's queue. The harness is set
 * up before and torn down after each test, so every screen step runs against a fresh library.
 */
package com.example.LyricBox

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The library's Genres and Years tiles: their grids, sorts kept, and a song played from a page. */
@RunWith(RobolectricTestRunner::class)
class CollectionPagesTest {
    /**
     * JUnit 4 builds a new instance for each test, so each test gets its own harness.
     */
    private val h = LibraryScreenHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    /**
     * Finds the first node that has a horizontal scroll range, which is the tile row, and scrolls
     * it so the tile at index is composed. It then idles so the tap can find the tile by its
     * title.
     */
    private fun openTile(index: Int, title: String) {
        val tiles = windowSemanticsNodes().first { it.config.getOrNull(SemanticsProperties.HorizontalScrollAxisRange) != null }
        tiles.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        h.idle()
        h.tap(title)
    }

    /**
     * Both texts must be present: a missing first gives index -1, which is outside the range, and
     * a missing second makes the range 0 until -1 empty, so either case yields false.
     */
    private fun before(first: String, second: String) = windowTexts().let { it.indexOf(first) in 0 until it.indexOf(second) }

    @Test
    fun genresAndYearsSortTheirGridsAndOpenSongsThatPlay() {
        // Pop has two songs and Rock one, and 2001 has two and 2003 one, so sorting by count
        // reverses the name and year orders.
        h.song("a.mp3", "TITLE" to "Alpha", "GENRE" to "Pop", "YEAR" to "2001")
        val beta = h.song("b.mp3", "TITLE" to "Beta", "GENRE" to "Rock", "YEAR" to "2003")
        val gamma = h.song("c.mp3", "TITLE" to "Gamma", "GENRE" to "Pop", "YEAR" to "2001")
        val activity = h.start()
        h.waitUntil("the rows") { windowTexts().containsAll(listOf("Alpha", "Beta", "Gamma")) }
        val playback = activity.playbackController

        openTile(3, "Genres")
        h.waitUntil("the genres") { windowTexts().containsAll(listOf("Pop", "2 songs", "Rock", "1 songs")) && before("Pop", "Rock") }
        h.tap("Sort by: Name, Ascending")
        h.tap("Number of songs", occurrence = -1)
        // Ascending by count puts Rock (1) ahead of Pop (2).
        h.waitUntil("fewest songs first") { before("Rock", "Pop") }
        assertEquals(GenreSortType.SONG_COUNT.name, collectionPagePrefs(h.app).getString(KEY_GENRE_SORT_TYPE, null))
        h.tap("Pop")
        h.waitUntil("Pop's songs") { "Sort by: Date added" in windowTexts() }
        h.tap("Gamma", occurrence = -1)
        h.waitUntil("Gamma playing") { playback.currentAudioPath == gamma.path }
        // The queue holds only Pop's two songs, Alpha and Gamma, not all three library songs.
        assertEquals(2, playback.queue.size)
        // The detail's sort is the collection kit's, kept per page kind.
        h.tap("Sort by: Date added")
        h.tap("Name", occurrence = -1)
        h.waitUntil("by name") { "Sort by: Name" in windowTexts() }
        // The detail sort is stored under the page kind "genre", apart from the grid's own sort
        // key.
        assertEquals(CollectionSongSortType.NAME, readCollectionSortType(h.app, "genre"))

        activity.onBackPressedDispatcher.onBackPressed()
        // The first back press returns to the grid, which still shows the count sort chosen
        // earlier.
        h.waitUntil("the genres") { "Sort by: Number of songs, Ascending" in windowTexts() }
        activity.onBackPressedDispatcher.onBackPressed()
        h.waitUntil("the song list") { "Genres" in windowTexts() && "Pop" !in windowTexts() }
        openTile(4, "Years")
        // Years start newest first, so 2003 comes before 2001.
        h.waitUntil("the years, newest first") { windowTexts().containsAll(listOf("2001", "2003")) && before("2003", "2001") }
        h.tap("Sort by: Year, Descending")
        h.tap("Number of songs", occurrence = -1)
        // The direction stays Descending when the key changes, so 2001 (2 songs) comes before 2003
        // (1 song).
        h.waitUntil("most songs first") { before("2001", "2003") }
        assertEquals(YearSortType.SONG_COUNT.name, collectionPagePrefs(h.app).getString(KEY_YEAR_SORT_TYPE, null))
        h.tap("2003")
        h.waitUntil("2003's songs") { "Sort by: Date added" in windowTexts() }
        h.tap("Beta", occurrence = -1)
        h.waitUntil("Beta playing") { playback.currentAudioPath == beta.path }
    }
}
