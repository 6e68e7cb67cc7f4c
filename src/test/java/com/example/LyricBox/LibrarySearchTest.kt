/*
 * Drives the music library screen through Compose semantics, as a user would: typing in the search
 * bar, tapping sections, sort menu items and multi-select actions. setUp binds a playback service
 * instance to the media session intent, turns animations off and points the library at a fresh
 * folder of tagged silent MP3s. Tests then poll the shown texts, running the main looper in 20 ms
 * steps until a condition holds or 15 s pass. tearDown closes the screen, the service and the
 * cache database so the next test starts from nothing.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.media3.session.MediaSessionService
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The library's search bar and sort menu, driven as a user would from the launcher. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class LibrarySearchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = musicLibraryPrefs(app)
    private lateinit var folder: File
    private lateinit var service: ServiceController<MusicPlaybackService>
    /**
     * Null until a test opens the screen, so tearDown only closes one that was started.
     */
    private var screen: ActivityController<MusicLibraryActivity>? = null

    @Before
    fun setUp() {
        service = Robolectric.buildService(MusicPlaybackService::class.java).create()
        // A bind for the media session interface aimed at this service class receives the binder
        // of the service created just above.
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, MusicPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, MusicPlaybackService::class.java), service.get().onBind(bind)
        )
        // An animator scale of 0 makes animations end at once, so waits don't depend on their
        // timing.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        folder = File(app.filesDir, "Music").apply { deleteRecursively(); mkdirs() }
        // Marks setup as done, turns the platform media library off and lists only the test
        // folder, so the library is built from these files; commit writes before the screen
        // starts.
        prefs.edit().clear().putBoolean(KEY_HAS_SETUP, true).putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, false)
            .putStringSet(KEY_AUDIO_FOLDERS, setOf(folder.path)).commit()
    }

    @After
    fun tearDown() {
        // Skipped when no screen was opened or it is already destroyed.
        screen?.takeIf { !it.get().isDestroyed }?.pause()?.stop()?.destroy()
        service.destroy()
        MusicLibraryCacheDatabase.get(app).close()
        // Clears the singleton field by reflection so the closed database is not handed to the
        // next test.
        MusicLibraryCacheDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun song(name: String, vararg tags: Pair<String, String>) {
        val file = writeSilentMp3(File(folder, name))
        // Tags are set and saved before any screen scans the folder.
        AudioTagFile.open(file).apply { tags.forEach { (k, v) -> set(k, v) }; save() }
    }

    private fun roots(activity: Activity): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                // Measured and laid out first so the semantics tree matches the current state.
                view.measureAndLayoutForTest()
                found += view.semanticsOwner.unmergedRootSemanticsNode
            } else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Every window: the activity's and the popups' (menus) that Compose adds beside it.
        val global = Class.forName("android.view.WindowManagerGlobal")
        // WindowManagerGlobal's private mViews holds the root view of every attached window,
        // popups included.
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList().forEach(::walk)
        return found
    }

    /**
     * Walks each tree level by level: a level's children form the next one, and an empty level
     * ends the sequence.
     */
    private fun nodes(activity: Activity) = roots(activity).flatMap { root ->
        generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
    }

    private fun texts(activity: Activity) =
        nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Advances the main looper by 20 ms of virtual time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun waitUntil(what: String, activity: Activity, condition: (List<String>) -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        // Each round rereads the texts, runs 20 ms of the looper and sleeps 2 ms of real time so
        // background scanning can move on; the 15 s deadline is wall-clock time.
        while (!condition(texts(activity))) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${texts(activity)}" }
            idle()
            Thread.sleep(2)
        }
    }

    private fun tap(activity: Activity, label: String, long: Boolean = false) {
        var node = nodes(activity).firstOrNull { n ->
            label in n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } ||
                label in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        } ?: error("no \"$label\": ${texts(activity)}")
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        // A text node is often not clickable itself, so the nearest ancestor with the action gets
        // the tap; reaching the root without one fails the test.
        while (node.config.getOrNull(action) == null) node = node.parent ?: error("$label not clickable")
        node.config[action].action!!.invoke()
        idle()
    }

    /** Types into the n-th text field on screen (0: the search bar). */
    private fun type(activity: Activity, text: String, n: Int = 0) {
        // Fields are counted in tree order among nodes that accept set-text.
        val field = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }[n]
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /**
     * In file-name order, a.mp3 to e.mp3, which is the order of the whole list sorted ascending.
     */
    private val titles = listOf("Moon River", "Sunrise", "Ocean", "Quiet", "Other")

    /**
     * Keeps only song titles, in screen order, so other labels don't disturb the comparisons.
     */
    private fun shownTitles(activity: Activity) = texts(activity).filter { it in titles }

    @Test
    fun aSearchRanksTitleArtistAlbumLyricsWithSectionsAndAContextLine() {
        song("a.mp3", "TITLE" to "Moon River", "ARTIST" to "Andy", "ALBUM" to "Classics")
        song("b.mp3", "TITLE" to "Sunrise", "ARTIST" to "Moonlight Band", "ALBUM" to "Day")
        song("c.mp3", "TITLE" to "Ocean", "ARTIST" to "Zed", "ALBUM" to "Blue Moon")
        song("d.mp3", "TITLE" to "Quiet", "ARTIST" to "Yan", "ALBUM" to "Night")
        // Each song holds "moon" in one place: a in its title, b in its artist, c in its album, d
        // only in its side-car lyrics; e has it nowhere.
        song("e.mp3", "TITLE" to "Other", "ARTIST" to "Xu", "ALBUM" to "None")
        // The lyrics only in a side-car LRC: found through the lyric index.
        File(folder, "d.lrc").writeText("[ti:Quiet]\n[00:01.00]under the silver moon tonight\n")
        val activity = Robolectric.buildActivity(MusicLibraryActivity::class.java).setup().also { screen = it }.get()
        waitUntil("the songs", activity) { it.containsAll(titles) }
        // The index file appears once the lyrics are indexed; searching earlier could miss d.
        waitUntil("the lyric index", activity) { app.filesDir.resolve("lyric_search_index.json").isFile }

        type(activity, "moon")
        // Title matches come first, then artist, album and lyrics; Other matches nothing.
        waitUntil("the ranked songs", activity) { shownTitles(activity) == listOf("Moon River", "Sunrise", "Ocean", "Quiet") }
        val shown = texts(activity)
        // A song found by its lyrics shows the matching line after "Lyrics: ".
        assertTrue(shown.toString(), "Lyrics: under the silver moon tonight" in shown)
        assertTrue(shown.toString(), shown.containsAll(listOf("Artists", "Moonlight Band", "Albums", "Blue Moon", "Songs")))

        // An album of the section lists its songs (`#专辑：`).
        tap(activity, "Blue Moon")
        waitUntil("the album's songs", activity) { shownTitles(activity) == listOf("Ocean") }
        // The tap put the album prefix, with the full-width colon and the album's name, into the
        // search field.
        assertEquals("#专辑：Blue Moon", nodes(activity).firstNotNullOf { it.config.getOrNull(SemanticsProperties.EditableText) }.text)

        // Cleared: every song, sorted by file name; descending from the sort menu, kept for the next start.
        tap(activity, "Clear")
        waitUntil("all songs", activity) { shownTitles(activity) == titles }
        tap(activity, "Sort by")
        tap(activity, "Descending")
        // Descending reverses the file-name order, and the choice is saved as "DESC".
        waitUntil("descending", activity) { shownTitles(activity) == titles.reversed() }
        assertEquals("DESC", prefs.getString(KEY_LIBRARY_SORT_ORDER, null))
        tap(activity, "Sort by")
        tap(activity, "Artist")
        waitUntil("by artist, descending", activity) {
            // The order stays descending when the sort type changes: by artist, Zed, Yan, Xu,
            // Moonlight Band, Andy.
            shownTitles(activity) == listOf("Ocean", "Quiet", "Other", "Sunrise", "Moon River")
        }

        type(activity, "nothing like this")
        waitUntil("no results", activity) { "No matching songs" in it }
    }

    @Test
    fun multiSelectSelectsAllInvertsAndTakesARangeByIndexAndLocateSaysWhenNothingPlays() {
        listOf("Moon River", "Sunrise", "Ocean", "Quiet").forEachIndexed { i, title -> song("$i.mp3", "TITLE" to title) }
        val activity = Robolectric.buildActivity(MusicLibraryActivity::class.java).setup().also { screen = it }.get()
        waitUntil("the songs", activity) { it.contains("Quiet") }
        // A long press starts selection with that song.
        tap(activity, "Sunrise", long = true)
        assertTrue(texts(activity).toString(), "1 selected" in texts(activity))
        tap(activity, "Invert selection")
        // Inverting 1 of 4 selects the other 3.
        assertTrue("3 selected" in texts(activity))
        tap(activity, "Clear selection")
        tap(activity, "Select by index")
        // Field 0 is the search bar, so fields 1 and 2 are the dialog's two bounds; given high to
        // low, 3 then 2, they still select two songs.
        type(activity, "3", 1)
        type(activity, "2", 2)
        tap(activity, "Confirm")
        assertTrue("2 selected" in texts(activity))
        tap(activity, "Select all")
        assertTrue("4 selected" in texts(activity))
        tap(activity, "Close")
        // Closing leaves selection mode, so its actions leave the screen.
        assertTrue("Select all" !in texts(activity))
        // Nothing plays: locating says the song is not in the list.
        tap(activity, "Locate current song")
        assertEquals("The current song is not in this list", ShadowToast.getTextOfLatestToast())
    }
}
