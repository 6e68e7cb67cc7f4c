/*
 * Drives the library screen through its semantics tree. The first test adds two songs to a new
 * playlist "Road" from their info sheets and adds a third to the favourites from a selection. It
 * then plays from the second song on the playlist's page and removes the first song there. The
 * second test marks a song as a favourite with the lyric preview's heart, then checks that the
 * library, stopped and restarted, shows this in the song sheet and on the Playlists page. Toasts
 * and the favourite paths in LocalPlaylistStore back up what the screen shows.
 */
package com.example.LyricBox

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Songs into a playlist from the info sheet and the selection, played from one of them, and taken out again. */
@RunWith(RobolectricTestRunner::class)
class PlaylistSongsTest {
    private val h = LibraryScreenHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    /** The info sheet of the [row]-th song (the top bar's "More" comes first). */
    private fun openInfo(row: Int) {
        h.tap("More", occurrence = row + 1)
        h.waitUntil("the song info sheet") { "Song info" in windowTexts() }
    }

    private fun closeInfo() {
        h.tap("Close sheet")
        h.waitUntil("the sheet closed") { "Song info" !in windowTexts() }
    }

    @Test
    fun twoSongsAddedFromTheInfoSheetPlayFromTheSecondAndOneIsRemoved() {
        val a = h.song("a.mp3", "TITLE" to "Alpha Song")
        val b = h.song("b.mp3", "TITLE" to "Beta Song")
        val c = h.song("c.mp3", "TITLE" to "Gamma Song")
        val activity = h.start()
        h.waitUntil("the rows") { windowTexts().containsAll(listOf("Alpha Song", "Beta Song", "Gamma Song")) }

        openInfo(0)
        h.tap("Add to playlist", occurrence = -1)
        h.tap("New playlist")
        // No user playlist exists yet, so the name is typed into a dialog. Its field is the last
        // node with editable text, and it is filled by the SetText action rather than by key
        // input.
        val field = windowSemanticsNodes().last { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Road"))
        h.idle()
        h.tap("Create")
        // Road now holds Alpha, so the second sheet's picker lists Road and Beta goes in without a
        // new dialog.
        h.waitUntil("the added toast") { ShadowToast.getTextOfLatestToast() == "Added 1 song to the playlist" }
        closeInfo()
        openInfo(1)
        h.tap("Add to playlist", occurrence = -1)
        h.waitUntil("the playlists") { "Road" in windowTexts() }
        h.tap("Road")
        // The picker counts as closed once "Favourites", one of its entries, has left the window.
        h.waitUntil("the picker closed") { "Favourites" !in windowTexts() }
        closeInfo()

        // The selection's "Add to playlist" puts Gamma into the favourites.
        h.tap("Gamma Song", long = true)
        h.tap("Add to playlist")
        h.tap("Favourites")
        // Only Gamma's path is here, since the two songs added earlier went to Road.
        h.waitUntil("the favourites") { runBlocking { LocalPlaylistStore.loadFavoritePaths(h.app) } == listOf(c.path) }
        h.tap("Close")

        h.tap("Playlists")
        // "2 songs" is Road with Alpha and Beta, and "1 songs" is the favourites with Gamma.
        h.waitUntil("the playlists") { windowTexts().containsAll(listOf("Favourites", "Road", "2 songs", "1 songs")) }
        h.tap("Road")
        h.waitUntil("its songs") { windowTexts().count { it == "Beta Song" } == 2 }
        h.tap("Beta Song", occurrence = -1)
        val playback = activity.playbackController
        h.waitUntil("the playback") { playback.currentAudioPath == b.path }
        // The queue is the playlist in its own order, started at Beta. Gamma is in the library but
        // not in the playlist, so it is left out.
        assertEquals(listOf(a.path, b.path), playback.queue.map { it.path })

        // Alpha's "more" on the playlist's page: the sheet takes it out of this playlist.
        val row = windowSemanticsNodes().last { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Alpha Song" } == true }.parent!!
        fun more(node: SemanticsNode): SemanticsNode? =
            if ("More" in node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()) node
            else node.children.firstNotNullOfOrNull(::more)
        var clickable = more(row)!!
        // The icon may not be clickable itself, so the click goes to the nearest ancestor with
        // OnClick. The !! fails the test if there is none.
        while (clickable.config.getOrNull(SemanticsActions.OnClick) == null) clickable = clickable.parent!!
        clickable.config[SemanticsActions.OnClick].action!!.invoke()
        h.idle()
        h.tap("Remove from this playlist")
        // Done when the sheet has closed and only one "Alpha Song" text is left where there were
        // two.
        h.waitUntil("Alpha out of the playlist") { "Song info" !in windowTexts() && windowTexts().count { it == "Alpha Song" } == 1 }
        assertEquals("Removed from playlist", ShadowToast.getTextOfLatestToast())
    }
}

/** A favourite set with the lyric preview's heart, seen by the library when it comes back to the front. */
@RunWith(RobolectricTestRunner::class)
class PreviewFavouriteInLibraryTest {
    private val h = LibraryScreenHarness()
    /**
     * Holds every activity built, so tearDown can close any the test left undestroyed.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() {
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        h.tearDown()
    }

    @Test
    fun theHeartInThePreviewMakesTheSongAFavouriteInTheLibrary() {
        // The LYRICS tag holds one timed line, and that is the text the preview must show.
        val a = h.song("a.mp3", "TITLE" to "Alpha Song", "LYRICS" to "[00:00.00]First words here")
        h.song("b.mp3", "TITLE" to "Beta Song")
        val library = Robolectric.buildActivity(MusicLibraryActivity::class.java).setup().also { started += it }
        h.waitUntil("the rows") { windowTexts().containsAll(listOf("Alpha Song", "Beta Song")) }
        h.tap("Alpha Song")
        val playback = library.get().playbackController
        // More than one "Alpha Song" text means the mini player shows the title alongside the row.
        h.waitUntil("the mini player") { playback.currentAudioPath == a.path && windowTexts().count { it == "Alpha Song" } > 1 }
        // Paused first: a playing preview runs its lyric time on an endless frame loop.
        playback.pause()
        h.waitUntil("the pause") { !playback.isPlaying() }
        h.tap("Alpha Song", occurrence = -1)
        // The library is stopped as it would be behind the preview, which is built from the intent
        // the library started.
        library.pause().stop()
        val preview = Robolectric.buildActivity(LyricPreviewActivity::class.java, shadowOf(library.get()).nextStartedActivity).setup()
        started += preview
        h.waitUntil("the preview") { "First words here" in windowTexts() }
        h.tap("Favourites", occurrence = -1)
        // The store is read directly, so the check doesn't depend on the library.
        h.waitUntil("the favourite") { a.path in runBlocking { LocalPlaylistStore.loadFavoritePaths(h.app) } }

        // Back to the library: its sheet no longer offers the song to the favourites, and its Playlists page counts it.
        preview.pause().stop().destroy()
        // The library is restarted, not rebuilt, so the favourite shows only if the library
        // reloads it on coming back.
        library.restart().resume()
        h.tap("More", occurrence = 1)
        h.waitUntil("the sheet of a favourite") { "Song info" in windowTexts() && "Add to favourites" !in windowTexts() }
        h.tap("Close sheet")
        h.tap("Playlists")
        h.waitUntil("the favourites counted") { windowTexts().containsAll(listOf("Favourites", "1 songs")) }
    }
}
