package com.example.LyricBox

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
import org.robolectric.RobolectricTestRunner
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
        val field = windowSemanticsNodes().last { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Road"))
        h.idle()
        h.tap("Create")
        h.waitUntil("the added toast") { ShadowToast.getTextOfLatestToast() == "Added 1 song to the playlist" }
        closeInfo()
        openInfo(1)
        h.tap("Add to playlist", occurrence = -1)
        h.waitUntil("the playlists") { "Road" in windowTexts() }
        h.tap("Road")
        h.waitUntil("the picker closed") { "Favourites" !in windowTexts() }
        closeInfo()

        // The selection's "Add to playlist" puts Gamma into the favourites.
        h.tap("Gamma Song", long = true)
        h.tap("Add to playlist")
        h.tap("Favourites")
        h.waitUntil("the favourites") { runBlocking { LocalPlaylistStore.loadFavoritePaths(h.app) } == listOf(c.path) }
        h.tap("Close")

        h.tap("Playlists")
        h.waitUntil("the playlists") { windowTexts().containsAll(listOf("Favourites", "Road", "2 songs", "1 songs")) }
        h.tap("Road")
        h.waitUntil("its songs") { windowTexts().count { it == "Beta Song" } == 2 }
        h.tap("Beta Song", occurrence = -1)
        val playback = activity.playbackController
        h.waitUntil("the playback") { playback.currentAudioPath == b.path }
        assertEquals(listOf(a.path, b.path), playback.queue.map { it.path })

        // Alpha's "more" on the playlist's page: the sheet takes it out of this playlist.
        val row = windowSemanticsNodes().last { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Alpha Song" } == true }.parent!!
        fun more(node: SemanticsNode): SemanticsNode? =
            if ("More" in node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()) node
            else node.children.firstNotNullOfOrNull(::more)
        var clickable = more(row)!!
        while (clickable.config.getOrNull(SemanticsActions.OnClick) == null) clickable = clickable.parent!!
        clickable.config[SemanticsActions.OnClick].action!!.invoke()
        h.idle()
        h.tap("Remove from this playlist")
        h.waitUntil("Alpha out of the playlist") { "Song info" !in windowTexts() && windowTexts().count { it == "Alpha Song" } == 1 }
        assertEquals("Removed from playlist", ShadowToast.getTextOfLatestToast())
    }
}
