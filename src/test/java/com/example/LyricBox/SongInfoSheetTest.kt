/*
 * Drives the library's per-song info sheet over three songs: queueing one next, renaming one
 * together with its same-name lyrics, and deleting one after a confirmation. Each step is checked
 * on disk, in the cached library from loadCachedAudioFiles, in the visible rows and in the
 * playback queue. Every wait polls, because the screen, the files and the queue update after the
 * tap returns.
 */
package com.example.LyricBox

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SongInfoSheetTest {
    private val h = LibraryScreenHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    /** The info button of the [row]-th song (the top bar's "More" comes first). */
    private fun openInfo(row: Int) {
        // Rows count from 0, so openInfo(2) taps the third "More" of the screen, which belongs to
        // the third song row.
        h.tap("More", occurrence = row + 1)
        h.waitUntil("the song info sheet") { "Song info" in windowTexts() }
    }

    @Test
    fun theInfoSheetQueuesASongNextRenamesAndDeletesItsFile() {
        val a = h.song("a.mp3", "TITLE" to "Alpha Song", "ARTIST" to "Ann")
        val b = h.song("b.mp3", "TITLE" to "Beta Song", "ARTIST" to "Bob")
        val c = h.song("c.mp3", "TITLE" to "Gamma Song", "ARTIST" to "Cid")
        // A lyrics file with b's base name, which the rename must carry along.
        File(h.folder, "b.lrc").writeText("[00:00.00]Beta line")
        val activity = h.start()
        h.waitUntil("the rows") { windowTexts().containsAll(listOf("Alpha Song", "Beta Song", "Gamma Song")) }
        // Tapping a row starts playback with all three songs queued, which the next wait checks.
        h.tap("Alpha Song")
        val playback = activity.playbackController
        h.waitUntil("the playback") { playback.currentAudioPath == a.path && playback.queue.size == 3 }

        openInfo(2)
        h.tap("Play next")
        // Play next puts Gamma right after the current song, ahead of Beta.
        h.waitUntil("Gamma after Alpha") { playback.queue.map { it.title } == listOf("Alpha Song", "Gamma Song", "Beta Song") }

        // Rename: the file and its same-name lyrics get the new name, and the library lists it.
        openInfo(1)
        h.tap("Rename file")
        // The rename field holds the base name without its extension, "b" for b.mp3.
        val field = windowSemanticsNodes().last { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "b" }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Bravo"))
        h.tap("Confirm")
        val renamed = File(h.folder, "Bravo.mp3")
        h.waitUntil("the renamed file") { renamed.exists() && !b.exists() && File(h.folder, "Bravo.lrc").exists() }
        // The rename must also reach the cached library, not only the file system.
        h.waitUntil("the renamed row") { runBlocking { loadCachedAudioFiles(h.app) }.any { it.path == renamed.path } }

        // Delete, after the confirmation: the file is gone, and so are its row and its place in the queue.
        openInfo(2)
        // The second "Delete" is the confirmation dialog's button.
        h.tap("Delete file")
        h.tap("Delete")
        h.waitUntil("the deleted song") { !c.exists() && "Gamma Song" !in windowTexts() }
        h.waitUntil("the queue") { playback.queue.none { it.path == c.path } }
        assertFalse(runBlocking { loadCachedAudioFiles(h.app) }.any { it.path == c.path })
    }
}
