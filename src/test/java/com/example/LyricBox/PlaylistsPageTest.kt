/*
 * Checks that creating, renaming and deleting a playlist on the library's Playlists page each
 * survive a fresh start of MusicLibraryActivity. restartOnPlaylists destroys the current activity,
 * builds a new one and opens the Playlists page, and it runs after every step.
 */
package com.example.LyricBox

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The library's Playlists tile: a playlist created, renamed and deleted, each kept across a restart. */
@RunWith(RobolectricTestRunner::class)
class PlaylistsPageTest {
    private val h = LibraryScreenHarness()
    private var screen: ActivityController<MusicLibraryActivity>? = null

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() {
        // screen is still null if the test failed before the first start.
        screen?.pause()?.stop()?.destroy()
        h.tearDown()
    }

    /** The app started anew (the last one closed), on its Playlists page. */
    private fun restartOnPlaylists() {
        screen?.pause()?.stop()?.destroy()
        screen = Robolectric.buildActivity(MusicLibraryActivity::class.java).setup()
        h.waitUntil("the rows") { "Alpha Song" in windowTexts() }
        h.tap("Playlists")
        // "Favourites" and "Five stars" are listed even when no playlist has been made, so they
        // mark the page as loaded.
        h.waitUntil("the playlists") { windowTexts().containsAll(listOf("Favourites", "Five stars")) }
    }

    private fun typeName(name: String) {
        val field = windowSemanticsNodes().last { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(name))
        h.idle()
    }

    @Test
    fun aPlaylistIsCreatedRenamedAndDeletedAndEachStepOutlastsARestart() {
        // restartOnPlaylists waits for this row, so the library needs at least one song.
        h.song("a.mp3", "TITLE" to "Alpha Song")
        restartOnPlaylists()
        h.tap("New playlist")
        typeName("Road")
        h.tap("Create")
        h.waitUntil("the new playlist") { "Road" in windowTexts() }

        restartOnPlaylists()
        h.tap("Road")
        // The page of a playlist with no songs shows "No songs".
        h.waitUntil("its page") { "No songs" in windowTexts() }
        h.tap("More", occurrence = -1)
        h.tap("Edit name")
        typeName("Trip")
        h.tap("Rename")
        // The old name must be gone as well, not just the new one shown.
        h.waitUntil("the new name") { "Trip" in windowTexts() && "Road" !in windowTexts() }

        restartOnPlaylists()
        h.tap("Trip")
        h.waitUntil("its page") { "No songs" in windowTexts() }
        h.tap("More", occurrence = -1)
        h.tap("Delete this playlist")
        h.tap("Delete")
        // Back on the list, without it.
        h.waitUntil("the list") { "Five stars" in windowTexts() && "Trip" !in windowTexts() }

        restartOnPlaylists()
        // The window's texts become the failure message.
        assertFalse(windowTexts().toString(), "Trip" in windowTexts())
    }
}
