/*
 * Robolectric tests of the music library screen, its settings screen and the folder and update
 * helpers, run against real files in the app's files directory. setUp binds the playback service,
 * empties the Music folder and sets the preferences. Each test then makes tagged MP3s with song(),
 * opens MusicLibraryActivity through start(), and polls with waitUntil until the Compose UI shows
 * the expected rows. The UI is read through texts() and driven by tap(). tearDown closes every
 * activity start() opened, the service and the shared cache database, in that order.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.session.MediaSessionService
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MusicLibraryTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read and written by both the tests and the activity, so a value committed here is what the
     * screen sees on its next read.
     */
    private val prefs = musicLibraryPrefs(app)
    private lateinit var folder: File
    /**
     * Built in setUp and destroyed in tearDown; its binder is what a bind from the library
     * reaches.
     */
    private lateinit var service: ServiceController<MusicPlaybackService>

    @Before
    fun setUp() {
        // The playback service as Android would start it, so the library's controller binds to it.
        service = Robolectric.buildService(MusicPlaybackService::class.java).create()
        // The shadow returns this binder only for an intent that matches the bind request, both in
        // action and in class name.
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, MusicPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, MusicPlaybackService::class.java), service.get().onBind(bind)
        )
        // Animations off, as on a test device: an endless spinner never lets the paused looper idle.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Deleted and recreated in every setUp, so files from an earlier test never reach a scan.
        folder = File(app.filesDir, "Music").apply { deleteRecursively(); mkdirs() }
        // clear() first drops whatever an earlier test stored. The library is then marked as set
        // up, set to scan folders rather than use the system media library, and given the test
        // folder as its only folder.
        prefs.edit().clear()
            .putBoolean(KEY_HAS_SETUP, true)
            .putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, false)
            .putStringSet(KEY_AUDIO_FOLDERS, setOf(folder.path))
            .commit()
    }

    @After
    fun tearDown() {
        // Closed as Android would, so no player or controller of this test plays on into the next.
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        service.destroy()
        // The cache database is one object per process, opened on this test's files: drop it.
        MusicLibraryCacheDatabase.get(app).close()
        // The field is static, so set takes a null receiver; clearing it means the closed object
        // is no longer held there.
        MusicLibraryCacheDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** About 1 s of silent MP3 with these tags. */
    private fun song(name: String, title: String, artist: String, dir: File = folder): File {
        // One frame's bytes: four header bytes, then zero padding.
        val frame = ByteArray(417).also {
            it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0xC4.toByte()
        }
        val file = File(dir.apply { mkdirs() }, name)
        // 40 copies of the same frame, written back to back.
        file.outputStream().use { out -> repeat(40) { out.write(frame) } }
        // The title and artist written here are what the library's rows and the hand-over extras
        // show.
        AudioTagFile.open(file).apply { set("TITLE", title); set("ARTIST", artist); save() }
        return file
    }

    /**
     * Runs 20 ms of fake time on the paused main looper, so posted work runs without waiting on
     * the real clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun waitUntil(what: String, condition: () -> Boolean) {
        // The deadline is 15 s of real time, because the scan and cache work run off the main
        // looper.
        val end = System.currentTimeMillis() + 15_000
        // The condition is tested first, so one that already holds returns without any idling.
        // Each round runs 20 ms of looper time, then sleeps 2 ms so other threads can move on.
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(2)
        }
    }

    /**
     * Every controller start() built, kept so tearDown can close the ones a test left open.
     */
    private val started = mutableListOf<ActivityController<MusicLibraryActivity>>()

    private fun start(intent: Intent? = null): ActivityController<MusicLibraryActivity> =
        Robolectric.buildActivity(MusicLibraryActivity::class.java, intent).setup().also { started += it }

    /**
     * A showing dialog has its own window, which the decor view walk can't reach, so its tree is
     * added separately. The unmerged tree keeps each text on its own node, and tap() needs that to
     * climb from a text to its clickable parent.
     */
    private fun roots(activity: Activity): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                // What a frame's draw would do: lay out the pending content (the grid's rows).
                view.measureAndLayoutForTest()
                found += view.semanticsOwner.unmergedRootSemanticsNode
            }
            else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        // Only the latest dialog, and only while it is showing; a dismissed one adds nothing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::walk)
        return found
    }

    private fun texts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            // One node can hold several texts; all are added, in depth-first order.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        roots(activity).forEach(::collect)
        return texts
    }

    /** Taps (or long-presses) the clickable element holding this text or description. */
    private fun tap(activity: Activity, label: String, long: Boolean = false) {
        fun find(node: SemanticsNode): SemanticsNode? {
            // The label is matched whole against the texts and descriptions, not as a substring.
            // The first match in depth-first order wins.
            val own = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            if (label in own) return node
            return node.children.firstNotNullOfOrNull(::find)
        }
        // The failure message lists every text on screen, to show what was there instead.
        var node = roots(activity).firstNotNullOfOrNull(::find) ?: error("no \"$label\" on screen: ${texts(activity)}")
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        // Climbs from the matched node to the nearest ancestor with the action, for example from a
        // title text to the row that handles the click. If no ancestor has it, the label is not
        // clickable.
        while (node.config.getOrNull(action) == null) node = node.parent ?: error("\"$label\" is not clickable")
        // The action is called directly instead of by a touch; idle() then runs the work the click
        // posted.
        node.config[action].action!!.invoke()
        idle()
    }

    /**
     * Robolectric removes the intent it returns, so each start is seen once, and null comes back
     * when none is left.
     */
    private fun startedActivity(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun scanListsTheTaggedSongsSkipsTheOthersAndARestartListsThemFromTheCache() {
        song("a.mp3", "Alpha Song", "Ann")
        song("b.mp3", "Beta Song", "Bob")
        // A non-audio file and an .mp3 holding only text; neither may become a row.
        File(folder, "notes.txt").writeText("not audio")
        File(folder, "broken.mp3").writeText("not an mp3 frame")
        // A tagged song in an excluded subfolder of a scanned folder must still be skipped.
        song("hidden.mp3", "Excluded Song", "Eve", File(folder, "skip"))
        prefs.edit().putStringSet(KEY_EXCLUDE_FOLDERS, setOf(File(folder, "skip").path)).commit()

        val first = start()
        waitUntil("the scanned rows") { texts(first.get()).containsAll(listOf("Alpha Song", "Ann", "Beta Song", "Bob")) }
        val shown = texts(first.get())
        // Substring checks on every shown text, so no title or file name of the three skipped
        // files is on screen.
        assertFalse(shown.toString(), shown.any { "Excluded" in it || "broken" in it || "notes" in it })
        // Exactly 2 cached entries: only the two good songs were stored.
        waitUntil("the cache") { runBlocking { loadCachedAudioFiles(app) }.size == 2 }
        first.pause().stop().destroy()

        // Next start: the cache at once, then the scan finds the new song and says so.
        song("c.mp3", "Gamma Song", "Cid")
        val second = start()
        waitUntil("the new row") { "Gamma Song" in texts(second.get()) }
        // Worked example: the cache holds a and b, and the folder now holds a, b and c. So 1 is
        // added, and 0 are updated or removed.
        assertTrue(texts(second.get()).toString(), "Scan complete: 1 added, 0 updated, 0 removed" in texts(second.get()))
        second.pause().stop().destroy()

        // Without the automatic scan, the songs come from the cache alone (the files are gone).
        folder.deleteRecursively()
        prefs.edit().putBoolean(KEY_AUTO_SCAN_LIBRARY, false).commit()
        val third = start()
        waitUntil("the cached rows") {
            texts(third.get()).containsAll(listOf("Alpha Song", "Beta Song", "Gamma Song"))
        }
    }

    @Test
    fun anEmptyFolderShowsTheEmptyLibraryAndNoFolderSaysSo() {
        val activity = start().get()
        waitUntil("the empty library") { "No audio files" in texts(activity) }
        assertTrue("Check the library folders in the directory settings" in texts(activity))
        tap(activity, "Directory settings")
        // Robolectric records the start instead of launching, so the component tells which screen
        // was asked for.
        assertEquals(MusicLibrarySettingsActivity::class.java.name, startedActivity(activity)!!.component!!.className)

        // No folder at all is a separate state from an empty folder and has its own message.
        prefs.edit().putStringSet(KEY_AUDIO_FOLDERS, emptySet()).commit()
        val noFolder = start().get()
        waitUntil("the missing folder") { "No music folder selected" in texts(noFolder) }
    }

    @Test
    fun aTapAsksOnceForTheActionThenEditsOrPlays() {
        val a = song("a.mp3", "Alpha Song", "Ann")
        song("b.mp3", "Beta Song", "Bob")
        val activity = start().get()
        waitUntil("the rows") { texts(activity).containsAll(listOf("Alpha Song", "Beta Song")) }

        tap(activity, "Alpha Song")
        assertTrue(texts(activity).toString(), "What should tapping a song do?" in texts(activity))
        tap(activity, "Edit song info")
        // Confirming both starts the editor and stores the choice, as the next asserts check.
        tap(activity, "Confirm")
        val edit = startedActivity(activity)!!
        assertEquals(SONG_METADATA_EDIT_ACTIVITY_CLASS, edit.component!!.className)
        assertEquals(a.path, edit.getStringExtra("audioPath"))
        assertEquals(SONG_CLICK_ACTION_EDIT_METADATA, prefs.getString(KEY_SONG_CLICK_ACTION, null))

        // The choice is kept: the next tap runs it without asking.
        tap(activity, "Beta Song")
        assertFalse("What should tapping a song do?" in texts(activity))
        // No dialog this time; the tapped row's own file goes to the editor.
        assertEquals(File(folder, "b.mp3").path, startedActivity(activity)!!.getStringExtra("audioPath"))

        // While the tap edits, the row's play button plays the list from that song.
        tap(activity, "Play")
        val playback = (activity as MusicLibraryActivity).playbackController
        // Compared by title: the queue holds both rows in their list order.
        assertEquals(listOf("Alpha Song", "Beta Song"), playback.queue.map { it.title })

        // A changed setting is followed at once: edit lyrics opens the timing editor.
        prefs.edit().putString(KEY_SONG_CLICK_ACTION, SONG_CLICK_ACTION_EDIT_LYRICS)
            .putBoolean(KEY_AUTO_DETECT_EMBEDDED_LYRICS_TYPE, false).commit()
        // Runs the looper so any work the preference change posted finishes before the next tap.
        idle()
        tap(activity, "Beta Song")
        val timing = startedActivity(activity)!!
        assertEquals(LYRIC_TIMING_ACTIVITY_CLASS, timing.component!!.className)
        assertEquals(File(folder, "b.mp3").path, timing.getStringExtra("sourceAudioPath"))
        // The artist comes from the file's tag, not from its name.
        assertEquals("Bob", timing.getStringExtra("sourceArtist"))
    }

    @Test
    fun anEditedFileRefreshesItsRowAndTheCache() {
        val a = song("a.mp3", "Alpha Song", "Ann")
        val activity = start().get()
        waitUntil("the row") { "Alpha Song" in texts(activity) }
        // The tag changes on disk first; publish is what tells the library which path changed and
        // what kind of change it was.
        AudioTagFile.open(a).apply { set("TITLE", "Alpha Renamed"); save() }
        AudioMetadataUpdates.publish(a.path, AudioMetadataUpdateKind.TAGS)
        waitUntil("the refreshed row") { "Alpha Renamed" in texts(activity) }
        // single() also fails if the cache holds more or fewer than one entry, so the edit
        // replaced the entry and added none.
        waitUntil("the refreshed cache") { runBlocking { loadCachedAudioFiles(app) }.single().title == "Alpha Renamed" }
    }

    @Test
    fun openWithHandsTheFileToTheChosenEditor() {
        val a = song("a.mp3", "Alpha Song", "Ann")
        // A file URI sent to the metadata alias, as an "open with" choice sends it.
        val view = Intent(Intent.ACTION_VIEW, Uri.fromFile(a))
            .setClassName(app, MusicLibraryActivity.EDIT_METADATA_ALIAS)
        val metadata = start(view).get()
        // The activity finishes once it has handed the file on, so isFinishing marks the
        // hand-over.
        waitUntil("the hand-over") { metadata.isFinishing }
        val edit = startedActivity(metadata)!!
        assertEquals(SONG_METADATA_EDIT_ACTIVITY_CLASS, edit.component!!.className)
        assertEquals(a.path, edit.getStringExtra("audioPath"))

        val send = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(a))
            .setClassName(app, "com.example.LyricBox.EditLyricsAlias")
        val lyrics = start(send).get()
        waitUntil("the hand-over") { lyrics.isFinishing }
        val timing = startedActivity(lyrics)!!
        assertEquals(LYRIC_TIMING_ACTIVITY_CLASS, timing.component!!.className)
        // "Alpha Song" is the tag title, not the name a.mp3, so the title was read from the file.
        assertEquals("Alpha Song", timing.getStringExtra("sourceTitle"))
    }

    @Test
    fun librarySettingsSaveTheSourceAndFinishTheFirstRun() {
        // With nothing stored, the settings screen runs as a first setup with no source chosen.
        prefs.edit().clear().commit()
        // With the music readable the permission guide is skipped.
        shadowOf(app).grantPermissions(audioReadPermission())
        val settings = Robolectric.buildActivity(
            MusicLibrarySettingsActivity::class.java,
            Intent(app, MusicLibrarySettingsActivity::class.java).putExtra("isFirstSetup", true)
        ).setup().get()
        idle()
        // Picks folders as the source; the assert below finds the native library flag false.
        tap(settings, "Music folders")
        tap(settings, "Save")
        assertTrue(prefs.getBoolean(KEY_HAS_SETUP, false))
        assertFalse(prefs.getBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, true))
        // On first setup, saving opens the library and closes the settings screen.
        assertEquals(MusicLibraryActivity::class.java.name, startedActivity(settings)!!.component!!.className)
        assertTrue(settings.isFinishing)
    }

    /** The system media library: rows of MediaStore.Audio pointing at files (times in seconds). */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * The columns come from the caller's projection, so each row must follow the order the
         * library asks for: id first, path second, then fixed numbers. The last value is in
         * seconds; the test below expects it back as 1_700_000_000 × 1000 = 1_700_000_000_000 ms.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(p!!).apply { rows.forEach { addRow(arrayOf<Any>(it.first, it.second, 215_000L, 0L, 0L, 1_700_000_000L)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        /**
         * Kept on the companion because Robolectric builds the provider itself; a test fills it
         * before registering.
         */
        companion object { var rows = listOf<Pair<Long, String>>() }
    }

    @Test
    fun theSystemMediaLibraryListsItsExistingFilesOutsideExcludedFolders() {
        val a = song("a.mp3", "Alpha Song", "Ann")
        val b = song("b.mp3", "Beta Song", "Bob", File(folder, "skip"))
        // Three rows: an existing song, a song in the excluded folder, and a path with no file
        // behind it.
        FakeMediaStore.rows = listOf(7L to a.path, 8L to b.path, 9L to File(folder, "gone.mp3").path)
        // MediaStore URIs use the "media" authority, so the library's queries reach this provider.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        // The folder list is removed: with no include folders every path passes, so only the
        // exclusion and the file check filter.
        prefs.edit().putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, true).remove(KEY_AUDIO_FOLDERS)
            .putStringSet(KEY_EXCLUDE_FOLDERS, setOf(File(folder, "skip").path)).commit()
        val activity = start().get()
        waitUntil("the cache") { runBlocking { loadCachedAudioFiles(app) }.isNotEmpty() }
        val cached = runBlocking { loadCachedAudioFiles(app) }.single()
        // Id 7 and the seconds-to-milliseconds value both come straight from the provider row for
        // a.
        assertEquals(listOf(a.path, "Alpha Song", 7L, 1_700_000_000_000L), listOf(cached.path, cached.title, cached.mediaStoreId, cached.addedTime))
        waitUntil("the row") { "Alpha Song" in texts(activity) }
        assertFalse("Beta Song" in texts(activity))
    }

    @Test
    fun folderRulesAndUpdateKinds() {
        // A trailing slash on the folder still includes its files.
        assertTrue(shouldIncludeLibraryPath("/m/a.mp3", setOf("/m/"), emptySet()))
        // "/m" is a prefix of "/m2" as a string, but /m2 is not inside /m, so the path is left
        // out.
        assertFalse(shouldIncludeLibraryPath("/m2/a.mp3", setOf("/m"), emptySet()))
        // Exclusion wins over a matching include folder.
        assertFalse(shouldIncludeLibraryPath("/m/x/a.mp3", setOf("/m"), setOf("/m/x")))
        // An empty include set lets any path in, as long as no exclude folder matches.
        assertTrue(shouldIncludeLibraryPath("/any/a.mp3", emptySet(), setOf("/m")))
        // FULL wins over TAGS in either order, and null merged with a kind gives that kind.
        assertEquals(AudioMetadataUpdateKind.FULL, mergeAudioMetadataUpdateKinds(AudioMetadataUpdateKind.FULL, AudioMetadataUpdateKind.TAGS))
        assertEquals(AudioMetadataUpdateKind.FULL, mergeAudioMetadataUpdateKinds(AudioMetadataUpdateKind.TAGS, AudioMetadataUpdateKind.FULL))
        assertEquals(AudioMetadataUpdateKind.TAGS, mergeAudioMetadataUpdateKinds(null, AudioMetadataUpdateKind.TAGS))
    }
}
