/*
 * Runs the batch tag match from the library UI against a LyricSourceServer that serves a catalogue
 * folder. One song is partly tagged; the other has only an "Artist - Title" file name. Before
 * building the activity, the test writes one catalogue entry (LRC header fields and an oversized
 * image), points LyricsService at the server, binds the playback service and sets the library
 * prefs. After matching, it checks what was saved. It then undoes one change row under each song,
 * checks that only those fields revert, and checks that the rows were rebuilt from the new tags.
 */
package com.example.LyricBox

import android.content.ComponentName
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.session.MediaSessionService
import com.example.LyricBox.lyrics.LyricsService
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.time.Duration
import lyricsources.LyricSourceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The batch tag match from the library's multi-select menu, against the lyric-sources stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp") // both rows below the multi-select bar
class BatchTagMatchTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Property initializers run for each test instance, so every test starts with an empty Music
     * folder.
     */
    private val folder = File(app.filesDir, "Music").apply { deleteRecursively(); mkdirs() }
    /**
     * The catalogue gets an empty "ne" subfolder, where the test puts its entry files.
     */
    private val catalogue = File(app.filesDir, "catalogue").apply { deleteRecursively(); File(this, "ne").mkdirs() }
    /**
     * With 0 as the port, the server's address is read back through baseUrl().
     */
    private val server = LyricSourceServer(0, catalogue)
    /**
     * Created here so its binder can answer the activity's bind. It is destroyed in tearDown.
     */
    private val service = Robolectric.buildService(MusicPlaybackService::class.java).create()

    @After
    fun tearDown() {
        service.destroy()
        server.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${windowTexts()}" }
            idle()
            Thread.sleep(2)
        }
    }

    /**
     * A node with several text values yields them joined with ", ". A node without text yields "".
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }.orEmpty()

    /** Taps the undo button of the change row starting with [row] under the song whose result starts with [song]. */
    private fun undo(song: String, row: String) {
        // The result list (the last window's) is lazy: scroll it to the song's item when it is not composed.
        windowSemanticsNodes().firstOrNull { n -> n.text().startsWith(song) } ?: (0..1).firstOrNull { index ->
            windowSemanticsNodes().last { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
                .config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
            idle()
            windowSemanticsNodes().any { it.text().startsWith(song) }
        }
        val nodes = windowSemanticsNodes()
        val songAt = nodes.indexOfFirst { it.text().startsWith(song) }
        // The search starts at the song's node, so a row with the same label under an earlier song
        // is not matched.
        val rowAt = (songAt until nodes.size).first { nodes[it].text().startsWith(row) }
        // The first node at or after that row whose content description contains "Revert" is taken
        // as its undo button. The loop below climbs to its clickable ancestor.
        var button = nodes.drop(rowAt).first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Revert") == true }
        while (button.config.getOrNull(SemanticsActions.OnClick) == null) button = button.parent!!
        button.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun tags(file: File) = AudioTagFile.open(file)

    @Test
    fun matchesTagsOfTwoSongsUndoesOneFieldEachAndTheRowsFollow() {
        // The entry's metadata is carried in the LRC header tags.
        File(catalogue, "ne/n77.lrc").writeText("[ti:Harbor Bells]\n[ar:Tide Ode]\n[al:Harbor Town]\n[year:2019]\n[genre:Pop]\n[00:01.000]Ring")
        // The image is 1200 by 600, wider than the 1000 px limit checked below.
        File(catalogue, "ne/n77.jpg").writeBytes(pngBytes(1200, 600))
        app.getSharedPreferences(LyricsService.PREFS_NAME, 0).edit().putString(LyricsService.KEY_LYRIC_SOURCES_BASE_URL, server.baseUrl()).commit()
        val tagged = writeSilentMp3(File(folder, "a.mp3"))
        // GENRE is already set to Folk, so fill-in mode must leave it alone.
        AudioTagFile.open(tagged).apply { set("TITLE", "Harbor Bells"); set("ARTIST", "Tide Ode"); set("GENRE", "Folk"); save() }
        // This song has no tags; its artist and title can only come from the file name.
        val untagged = writeSilentMp3(File(folder, "Tide Ode - Harbor Bells.mp3"))
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, MusicPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, MusicPlaybackService::class.java), service.get().onBind(bind)
        )
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        musicLibraryPrefs(app).edit().clear().putBoolean(KEY_HAS_SETUP, true)
            .putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, false).putStringSet(KEY_AUDIO_FOLDERS, setOf(folder.path)).commit()

        Robolectric.buildActivity(MusicLibraryActivity::class.java).setup()
        waitUntil("the rows") { windowTexts().containsAll(listOf("Harbor Bells", "Tide Ode - Harbor Bells")) }
        // A long press on the tagged row starts multi-select, and the next tap adds the untagged
        // row.
        var row = windowSemanticsNodes().first { it.text() == "Harbor Bells" }
        while (row.config.getOrNull(SemanticsActions.OnLongClick) == null) row = row.parent!!
        row.config[SemanticsActions.OnLongClick].action!!.invoke()
        idle()
        tapText("Tide Ode - Harbor Bells")
        tapText("Batch actions")
        tapText("Batch match tags")
        tapText("Start matching")
        waitUntil("the result") { "Tag match result" in windowTexts() }

        // Saved before the result shows: the tagged song keeps its genre (fill in missing), the other gets every field.
        assertEquals("Harbor Town", tags(tagged).get("ALBUM"))
        assertEquals("Folk", tags(tagged).get("GENRE"))
        assertEquals(listOf("Harbor Bells", "Tide Ode", "2019", "Pop"), listOf("TITLE", "ARTIST", "YEAR", "GENRE").map { tags(untagged).get(it) })
        // The cover is scaled to at most 1000 px a side.
        assertEquals(1000, tags(untagged).cover!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }.width)

        // Reverts the cover on the tagged song and the album on the untagged one.
        undo("Harbor Bells: Success", "New cover")
        undo("Tide Ode - Harbor Bells: Success", "Album")
        // Undo writes asynchronously, so the test polls the files until both reverted fields are
        // empty.
        waitUntil("the undone fields") { tags(tagged).cover == null && tags(untagged).get("ALBUM") == null }
        // Other fields written by the match stay in place after the undo.
        assertEquals("Harbor Town", tags(tagged).get("ALBUM"))
        assertEquals("Harbor Bells", tags(untagged).get("TITLE"))
        tapText("Close")
        // The list was rebuilt from the written tags: both rows now show the matched title.
        waitUntil("the refreshed rows") {
            // Both rows now show the matched title, so the untagged song's row no longer shows its
            // file name.
            windowTexts().count { it == "Harbor Bells" } == 2
        }
        assertNull(windowTexts().firstOrNull { it == "Tide Ode - Harbor Bells" })
    }
}
