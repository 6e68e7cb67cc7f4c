/*
 * Drives three page flows on the library screen through LibraryScreenHarness. The recap tile and
 * the pages it opens keep the song list's scroll position on the way back. The search button
 * focuses the field with recent searches, and a keyboard search changes their order. A downward
 * drag from the title picks an entry from the page menu. Scrolling and text input use Compose
 * semantics actions on nodes found by their properties rather than by label.
 */
package com.example.LyricBox

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryPagesTest {
    private val h = LibraryScreenHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun theRecapTileShowsThePlayedSongAndBackReturnsToTheListWhereItWas() {
        (1..30).forEach { h.song("s%02d.mp3".format(it), "TITLE" to "Song %02d".format(it), "ARTIST" to "Ann") }
        val activity = h.start()
        h.waitUntil("the rows") { "Song 01" in windowTexts() }
        // The first vertically scrollable node is the song list.
        val list = windowSemanticsNodes().first { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
        // Index 20 is the 21st row, Song 21; the wait checks that Song 22 is shown and Song 01 is
        // gone.
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(20)
        h.waitUntil("the scrolled list") { "Song 01" !in windowTexts() && "Song 22" in windowTexts() }

        // One song played and paused: the recap counts it.
        h.tap("Song 21")
        val playback = activity.playbackController
        // Played and then paused, so the recap has one play to count.
        h.waitUntil("the playback") { playback.isPlaying() }
        playback.pause()
        h.waitUntil("the pause") { !playback.isPlaying() }

        // The first horizontally scrollable node is the tile row; scrolling it to index 5 puts the
        // Music recap tile on screen for the tap.
        val tiles = windowSemanticsNodes().first { it.config.getOrNull(SemanticsProperties.HorizontalScrollAxisRange) != null }
        tiles.config[SemanticsActions.ScrollToIndex].action!!.invoke(5)
        h.idle()
        h.tap("Music recap")
        h.waitUntil("the recap page") { windowTexts().containsAll(listOf("Favourite songs", "1. Ann")) }
        // Its artist opens the artist's page in place; Back goes up to the artists, then to the songs.
        h.tap("1. Ann")
        h.waitUntil("the artist page") { windowTexts().containsAll(listOf("Songs", "Albums")) && "Favourite songs" !in windowTexts() }
        // A node whose content description contains "Back" marks a page shown over the list.
        fun pageShown() = windowSemanticsNodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Back") == true }
        activity.onBackPressedDispatcher.onBackPressed()
        h.waitUntil("the artist list") { "Albums" !in windowTexts() && pageShown() }
        activity.onBackPressedDispatcher.onBackPressed()
        h.waitUntil("the list") { !pageShown() }
        // Two Backs lead to the list again, still scrolled: Song 22 is shown and Song 01 is not.
        assertTrue("Song 22" in windowTexts())
        assertFalse("Song 01" in windowTexts())
    }

    @Test
    fun theSearchButtonFocusesTheFieldWithTheRecentSearches() {
        h.song("a.mp3", "TITLE" to "Alpha Song", "ARTIST" to "Ann")
        h.song("b.mp3", "TITLE" to "Beta Song", "ARTIST" to "Bob")
        // A stored recent search that exists before search is opened.
        h.prefs.edit().putString(KEY_RECENT_SEARCHES, "Beta").commit()
        h.start()
        h.waitUntil("the rows") { windowTexts().containsAll(listOf("Alpha Song", "Beta Song")) }
        // Recent searches appear only after the field is focused.
        assertFalse("Recent searches" in windowTexts())

        h.tap("Search")
        h.waitUntil("the recent searches") { "Recent searches" in windowTexts() }
        h.tap("Beta")
        h.waitUntil("the search") { "Alpha Song" !in windowTexts() }

        // A search run from the keyboard comes first in the list.
        val field = windowSemanticsNodes().first { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Alpha"))
        // The IME action runs the search and records it; the newer Alpha goes before the older
        // Beta.
        field.config[SemanticsActions.OnImeAction].action!!.invoke()
        h.idle()
        assertEquals(listOf("Alpha", "Beta"), readRecentSearches(h.prefs))

        // The text is cleared before Search is tapped again, so the recent list shows once more
        // with Delete history.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(""))
        h.tap("Search")
        h.waitUntil("the recent searches") { "Delete history" in windowTexts() }
        h.tap("Delete history")
        // Deleting empties both the list on screen and the stored value.
        assertTrue("No recent searches" in windowTexts())
        assertEquals(emptyList<String>(), readRecentSearches(h.prefs))
    }

    @Test
    fun aDragDownFromTheTitlePicksATopPageFromThePageMenu() {
        h.song("a.mp3", "TITLE" to "Alpha Song", "ARTIST" to "Ann")
        val activity = h.start()
        h.waitUntil("the row") { "Alpha Song" in windowTexts() }
        // Entries of 48 dp: the library, lyric timing, settings, about; the finger stops on the third.
        h.drag(activity, "Music library", dy = 125f)
        // The menu closes when the finger lifts, and the chosen entry starts SettingsActivity.
        h.waitUntil("the closed menu") { "Music library (current)" !in windowTexts() }
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity!!.component!!.className)
        assertEquals(2, h.prefs.getInt(KEY_PAGE_MENU_LAST_ENTRY, 0))
    }
}
