/*
 * Tests the song metadata editor, both through SongMetadataEditActivity and through its state
 * functions called directly. The activity test loads tags from a silent MP3, then edits, undoes
 * and redoes fields and picks a cover. Saving must write only the changed tags, send one update
 * event and set RESULT_OK. The unit tests trace the undo and redo rules on bare Compose states,
 * then cover how write values are built, how ratings are normalised and how batch loading merges
 * several files. Helpers find Compose nodes by test tag after measuring and laying out, and they
 * idle the main looper after each action so the next read sees the recomposed screen.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

@RunWith(RobolectricTestRunner::class)
class SongMetadataEditTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Animations off, so that field and cover changes show without waiting out a transition.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Clears the custom-field list, so a field registered by one test does not appear in
        // another.
        metadataFieldPrefs(app).edit().clear().commit()
    }

    /**
     * Controllers of every opened editor, driven through pause, stop and destroy in tearDown.
     */
    private val started = mutableListOf<ActivityController<SongMetadataEditActivity>>()

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
    }

    /**
     * Always writes the same edit.mp3, replacing any earlier one; the tags are set and then saved
     * in one pass.
     */
    private fun song(vararg tags: Pair<String, String>): File =
        writeSilentMp3(File(app.filesDir, "edit.mp3")).also { file ->
            AudioTagFile.open(file).apply { tags.forEach { (k, v) -> set(k, v) }; save() }
        }

    /**
     * Polls with 20 ms of looper time and a 2 ms sleep per turn, failing after 15 s.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
        }
    }

    /**
     * Measures and lays out each Compose root under the activity's decor view, then searches its
     * whole tree; if several nodes share the tag, the last one in depth-first order wins, and none
     * found throws.
     */
    private fun node(activity: Activity, tag: String): SemanticsNode {
        var found: SemanticsNode? = null
        fun search(node: SemanticsNode) {
            if (node.config.getOrNull(SemanticsProperties.TestTag) == tag) found = node
            node.children.forEach(::search)
        }
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                view.measureAndLayoutForTest()
                search(view.semanticsOwner.unmergedRootSemanticsNode)
            } else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return checkNotNull(found) { "no node $tag" }
    }

    /**
     * Each field carries the tag "field_<key>"; the result is null when the node has no editable
     * text.
     */
    private fun fieldText(activity: Activity, key: String) =
        node(activity, "field_$key").config.getOrNull(SemanticsProperties.EditableText)?.text

    private fun type(activity: Activity, key: String, text: String) {
        // idle() runs all due looper work, so the recomposition is done before the next read.
        node(activity, "field_$key").config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(activity: Activity, tag: String) {
        node(activity, tag).config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(file: File): Activity {
        // Title, artist and album are blank here, so the values the test later sees must have come
        // from the file's own tags.
        val audio = AudioFile(path = file.path, title = "", artist = "", album = "", duration = 0, fileSize = file.length())
        val intent: Intent = buildSongMetadataEditIntent(app, audio)
        // The library's intent names an activity the manifest declares.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        // setup() runs create, start and resume; the controller is kept for tearDown.
        val activity = Robolectric.buildActivity(SongMetadataEditActivity::class.java, intent).setup().also { started += it }.get()
        // The file's base name, "edit", shows once the tags have loaded.
        waitUntil("the tags to load") { visibleTexts(activity).contains("edit") }
        return activity
    }

    @Test
    fun editUndoRedoAndSaveWritesTheFileAndTellsTheLibrary() {
        // Registered before the editor opens, so it shows a field "custom:MOOD" filled from the
        // file's MOOD tag.
        metadataFieldPrefs(app).edit().putString(KEY_CUSTOM_METADATA_FIELDS, "MOOD").commit()
        val file = song("TITLE" to "Old Title", "ARTIST" to "Singer", "MOOD" to "calm")
        val activity = open(file)
        assertEquals("Old Title", fieldText(activity, "title"))
        assertEquals("Singer", fieldText(activity, "artist"))
        assertEquals("calm", fieldText(activity, "custom:MOOD"))

        type(activity, "title", "New Title")
        // "Modified" shows while a field differs from its loaded value and goes away when undo
        // restores that value.
        assertTrue(visibleTexts(activity).contains("Modified"))
        click(activity, "undo_title")
        assertEquals("Old Title", fieldText(activity, "title"))
        assertFalse(visibleTexts(activity).contains("Modified"))
        click(activity, "redo_title")
        assertEquals("New Title", fieldText(activity, "title"))
        // A custom field: the same edit, undo and redo.
        type(activity, "custom:MOOD", "loud")
        click(activity, "undo_custom:MOOD")
        assertEquals("calm", fieldText(activity, "custom:MOOD"))
        click(activity, "redo_custom:MOOD")
        assertEquals("loud", fieldText(activity, "custom:MOOD"))

        // A cover picked from the system picker.
        val png = File(app.cacheDir, "cover.png").apply { writeBytes(pngBytes(8, 8)) }
        click(activity, "pick_cover")
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Answers the recorded picker with the PNG's file URI, as a user's choice would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // The remove-cover label appears only once a cover is set.
        waitUntil("the picked cover") { visibleTexts(activity).contains(app.getString(R.string.metadata_edit_remove_image_cover)) }

        val events = mutableListOf<AudioMetadataUpdateEvent>()
        val collector = CoroutineScope(Dispatchers.Unconfined)
        // The collector starts before the save click, so it can catch the event that the save
        // sends.
        collector.launch { AudioMetadataUpdates.events.collect { events += it } }
        click(activity, "metadata_save")
        waitUntil("the save") { events.isNotEmpty() }
        // Stops the collection so it does not outlive the test.
        collector.cancel()
        // Exactly one event, of kind FULL, for the edited file's path.
        assertEquals(AudioMetadataUpdateEvent(file.path, AudioMetadataUpdateKind.FULL), events.single())
        val saved = AudioTagFile.open(file)
        // Both the built-in field and the custom field were written.
        assertEquals(listOf("New Title", "loud"), listOf(saved.get("TITLE"), saved.get("MOOD")))
        // Only the modified fields are written.
        assertEquals("Singer", saved.get("ARTIST"))
        assertNotNull(saved.cover)
        // The editor reports success to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertFalse(visibleTexts(activity).contains("Modified"))
    }

    @Test
    fun undoRedoRules() {
        // Fourteen text states, one per field that the actions take; s[0] is the title.
        val s = List(14) { mutableStateOf("") }
        val modified = mutableStateOf(ModifiedField())
        val original = mutableStateOf<OriginalData?>(null)
        val redo = mutableStateOf(RedoHistory())
        val cover = mutableStateOf<android.graphics.Bitmap?>(null)
        val origCover = mutableStateOf<android.graphics.Bitmap?>(null)
        val changed = mutableStateOf(false)
        val removed = mutableStateOf(false)
        val undoTitle = UndoTitleAction(original, redo, s[0], modified, s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13], cover, origCover, changed, removed)
        val redoTitle = RedoTitleAction(redo, s[0], modified, s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13], cover, origCover, changed, removed)
        // Invoked with the new text, as the title field does on each keystroke.
        val typeTitle = TitleChangeListener(false, METADATA_EDIT_KEEP, s[0], modified, original)

        // Before the file is loaded undo does nothing.
        typeTitle("typed")
        // With original still null there is nothing to undo to, so the typed text stays.
        undoTitle()
        assertEquals("typed", s[0].value)
        // Loaded data with the title "orig", every other field empty, no cover and no custom
        // fields.
        original.value = OriginalData("orig", "", "", "", "", "", "", "", "", "", "", "", "", "", null, emptyMap())
        // Redo with nothing undone does nothing.
        redoTitle()
        assertEquals("typed", s[0].value)
        undoTitle()
        // Undo restores the loaded title and clears the title's modified flag.
        assertEquals("orig" to false, s[0].value to modified.value.title)
        // Typing after an undo drops the redo.
        typeTitle("again")
        // The new typing replaced the undone text, so redo leaves "again" and the field stays
        // modified.
        redoTitle()
        assertEquals("again" to true, s[0].value to modified.value.title)
        // Typing the original value back is no change.
        typeTitle("orig")
        // The modified flag compares with the loaded value, not with the previous text.
        assertFalse(modified.value.title)
    }

    @Test
    fun writeValuesRatingAndBatchKeep() {
        // "rating" is listed but neither flagged nor given a value, so it must never be written.
        val fields = listOf("title", "artist", "rating", "custom:MOOD")
        val flags = ModifiedField(title = true, artist = true, customFields = mapOf("MOOD" to true))
        val values = mapOf("title" to "T", "artist" to METADATA_EDIT_KEEP)
        val targets = mapOf("title" to setOf("TITLE", "ALBUM_ARTIST"))
        // Single: every modified field under each write target (defaults where none is set).
        assertEquals(
            mapOf("TITLE" to "T", "ALBUM_ARTIST" to "T", "ARTIST" to METADATA_EDIT_KEEP, "MOOD" to "x"),
            buildMetadataWriteValues(fields, targets, flags, values::get, mapOf("MOOD" to "x"), false, METADATA_EDIT_KEEP)
        )
        // Batch: a field left at KEEP is not written.
        assertEquals(
            mapOf("TITLE" to "T", "MOOD" to "x"),
            buildMetadataWriteValues(fields, emptyMap(), flags, values::get, mapOf("MOOD" to "x"), true, METADATA_EDIT_KEEP)
        )
        // A 1-5 value stays, while null, 0 and non-numbers become empty; 100 gives 5 and 204 gives
        // 4.
        assertEquals(listOf("", "3", "5", "4", "", ""), listOf(null, "3", "100", "204", "0", "x").map(::normalizeRatingValue))
        // A 0-255 rating rounds to the nearest star.
        assertEquals(listOf("3", "4"), listOf("128", "196").map(::normalizeRatingValue))

        // Batch load: a value all selected files share, else KEEP (an unreadable file shares nothing).
        val a = writeSilentMp3(File(app.filesDir, "a.mp3")).also { AudioTagFile.open(it).apply { set("TITLE", "A"); set("ARTIST", "S"); save() } }
        val b = writeSilentMp3(File(app.filesDir, "b.mp3")).also { AudioTagFile.open(it).apply { set("TITLE", "B"); set("ARTIST", "S"); save() } }
        val batch = mutableStateOf(BatchEditFieldValues())
        val loading = mutableStateOf(true)
        // The titles differ and the artists match; loading ends with the flag set to false.
        runBlocking { batchLoadSongMetadata(listOf("title", "artist"), arrayListOf(a.path, b.path), app, {}, batch, loading) }
        assertEquals(mapOf("title" to METADATA_EDIT_KEEP, "artist" to "S"), batch.value.values)
        assertFalse(loading.value)
        // The missing file has no artist, so even the "S" of a.mp3 is not shared and the artist
        // becomes KEEP.
        runBlocking { batchLoadSongMetadata(listOf("artist"), arrayListOf(a.path, "/missing.mp3"), app, {}, batch, loading) }
        assertEquals(mapOf("artist" to METADATA_EDIT_KEEP), batch.value.values)
    }
}
