/*
 * Exercises the tag editor on real audio files that the library harness writes. Each test starts
 * the editor through editor() or single(), which both wait until the title field holds the file's
 * tag. The tests drive the screen through semantics test tags (byTag, click, fieldText, type) or
 * visible text (library.tap), and then read the written tags back with AudioTagFile. Activities
 * the editor starts are only recorded by Robolectric. startedFor takes that intent, and the test
 * builds the activity itself or passes a result back through answer. Every activity added to
 * started is torn down after the test.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lonx.audiotag.AudioTagFile
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The tag editor's jobs beyond the single edit: batch, field sheet, lyrics menu, cover, companions, cleanup. */
@RunWith(RobolectricTestRunner::class)
class MetadataEditorJobsTest {
    private val library = LibraryScreenHarness()
    private val app = library.app
    /**
     * Holds each activity controller a test builds here, so tearDown can pause, stop and destroy
     * those still alive; the library activity in the batch test is destroyed by hand and never
     * added.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        // Runs before any activity is composed, because the policy it installs applies only to
        // windows composed after the call.
        endInfiniteFrameLoops()
        library.setUp()
        // Clears the visible-field choice that the cleanup test writes, so no test sees another's
        // field list.
        metadataFieldPrefs(app).edit().clear().commit()
    }

    @After
    fun tearDown() {
        // Activities already destroyed are skipped, so none goes through the lifecycle a second
        // time.
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        library.tearDown()
    }

    private fun tagged(node: SemanticsNode, tag: String) = node.config.getOrNull(SemanticsProperties.TestTag) == tag
    /**
     * Takes the first window node carrying the tag; the error lists the on-screen texts to show
     * what was there instead.
     */
    private fun byTag(tag: String): SemanticsNode =
        windowSemanticsNodes().firstOrNull { tagged(it, tag) } ?: error("no $tag: ${windowTexts()}")
    private fun click(tag: String) {
        // Invokes the click action of the tagged node itself, not of a parent, so the tag must sit
        // on the clickable node.
        byTag(tag).config[SemanticsActions.OnClick].action!!.invoke()
        library.idle()
    }
    /**
     * Null when the field node has no editable text; a kept-per-file batch value reads as
     * METADATA_EDIT_KEEP.
     */
    private fun fieldText(key: String) = byTag("field_$key").config.getOrNull(SemanticsProperties.EditableText)?.text
    private fun type(key: String, text: String) {
        byTag("field_$key").config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        library.idle()
    }

    /**
     * Waits for a non-empty title, because the intent from single() carries an empty title, so a
     * non-empty value shows the editor has read the file's tags. Every song opened through
     * single() is therefore given a TITLE.
     */
    private fun editor(intent: Intent): SongMetadataEditActivity =
        Robolectric.buildActivity(SongMetadataEditActivity::class.java, intent).setup().also { started += it }.get()
            .also { library.waitUntil("the tags") { windowSemanticsNodes().any { tagged(it, "field_title") } && !fieldText("title").isNullOrEmpty() } }

    /**
     * Title, artist, album and duration are left empty or zero; the editor is expected to load
     * them from the file.
     */
    private fun single(file: File) = editor(
        buildSongMetadataEditIntent(app, AudioFile(file.path, "", "", "", duration = 0, fileSize = file.length()))
    )

    private fun <T : Activity> startedFor(activity: Activity, type: Class<T>): Intent {
        // Consumes the next recorded for-result start, so a second call sees the start after it.
        val next = shadowOf(activity).nextStartedActivityForResult ?: error("nothing started")
        assertEquals(type.name, next.intent.component?.className)
        return next.intent
    }

    private fun answer(activity: Activity, request: Intent, data: Intent?) {
        // The result is matched to the request intent, which must be the same intent the editor
        // started.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
        library.idle()
    }

    @Test
    fun batchEditFromTheLibraryTakesAValueFromTheFieldSheetAndWritesItToEverySong() {
        val a = library.song("a.mp3", "TITLE" to "Alpha", "ALBUM" to "First")
        val b = library.song("b.mp3", "TITLE" to "Beta", "ALBUM" to "Second")
        val homeController = Robolectric.buildActivity(MusicLibraryActivity::class.java).setup()
        val home = homeController.get()
        library.waitUntil("the rows") { windowTexts().containsAll(listOf("Alpha", "Beta")) }
        // The long press starts the selection and the plain tap adds the second row to it.
        library.tap("Alpha", long = true)
        library.tap("Beta")
        library.tap("Batch actions")
        library.tap("Edit metadata")
        val intent = shadowOf(home).nextStartedActivity
        homeController.pause().stop().destroy()
        // Both lists are sorted first, so only the set of paths is checked, not the order of
        // selection.
        assertEquals(listOf(a.path, b.path).sorted(), intent.getStringArrayListExtra("selectedPaths")!!.sorted())
        editor(intent)
        // The files differ: the album is kept per file until a value is chosen.
        assertEquals(METADATA_EDIT_KEEP, fieldText("album"))
        // Tapping the album label opens the field sheet, which lists each file's value: First and
        // Second.
        click("label_album")
        library.waitUntil("the album values") { windowTexts().containsAll(listOf("First", "Second")) }
        library.tap("Second")
        assertEquals("Second", fieldText("album"))
        click("metadata_save")
        library.waitUntil("both songs written") { listOf(a, b).all { AudioTagFile.open(it).get("ALBUM") == "Second" } }
        // The title was never chosen in the batch, so each file keeps its own title.
        assertEquals(listOf("Alpha", "Beta"), listOf(a, b).map { AudioTagFile.open(it).get("TITLE") })
    }

    @Test
    fun lyricsMenuFetchesLyricsIntoTheFieldAndOpensTheTimingEditor() {
        val file = library.song("song.mp3", "TITLE" to "Paper Lantern", "ARTIST" to "Mira Sol")
        val activity = single(file)
        click("lyrics_more")
        library.tap("Fetch lyrics")
        val fetch = startedFor(activity, VerbatimLyricsActivity::class.java)
        assertEquals("Paper Lantern Mira Sol", fetch.getStringExtra("autoSearchKeyword"))
        // The answer carries lyricsContent and lyricsFormat; the field shows the content string
        // unchanged.
        answer(activity, fetch, Intent().putExtra("lyricsContent", "[00:01.00]hello").putExtra("lyricsFormat", 1))
        assertEquals("[00:01.00]hello", fieldText("lyrics"))
        click("lyrics_more")
        library.tap("Open in lyric timing")
        // The timing editor is started without a result, so it shows up as a plain started
        // activity carrying the field's current text.
        val timing = shadowOf(activity).nextStartedActivity
        assertEquals(LyricTimingActivity::class.java.name, timing.component?.className)
        assertEquals("[00:01.00]hello", timing.getStringExtra("lyricsContent"))
    }

    @Test
    fun coverFromALibrarySongIsCroppedAndSaved() {
        // The donor's cover is an 8 by 4 image, so the crop below has a non-square source.
        val donor = library.song("donor.mp3", "TITLE" to "Donor").also {
            AudioTagFile.open(it).apply { setCover(pngBytes(8, 4)); save() }
        }
        val file = library.song("target.mp3", "TITLE" to "Target")
        // Writes the donor into the cached library list; the picker row text then joins title and
        // artist as "Donor - Someone".
        runBlocking { saveCachedAudioFiles(app, listOf(AudioFile(donor.path, "Donor", "Someone", "", duration = 0, fileSize = 1))) }
        val activity = single(file)
        click("pick_library_cover")
        library.waitUntil("the library songs") { windowTexts().contains("Donor - Someone") }
        library.tap("Donor - Someone")
        library.waitUntil("the borrowed cover") { windowSemanticsNodes().any { tagged(it, "crop_cover") } }
        click("crop_cover")
        // Peeks without consuming, so startedFor below still receives the crop intent.
        library.waitUntil("the crop step") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val crop = startedFor(activity, ImageCropActivity::class.java)
        val cropper = Robolectric.buildActivity(ImageCropActivity::class.java, crop).setup().also { started += it }.get()
        library.tap("Confirm")
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)
        answer(activity, crop, shadowOf(cropper).resultIntent)
        // The cropped file is decoded off the main thread; nothing on screen tells when.
        repeat(100) { library.idle(); Thread.sleep(20) }
        click("metadata_save")
        library.waitUntil("the cover written") { AudioTagFile.open(file).cover != null }
        val saved = AudioTagFile.open(file).cover!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // Confirming the default crop turns the 8 by 4 cover into 4 by 4, a square on the shorter
        // side.
        assertEquals(4 to 4, saved.width to saved.height)
    }

    @Test
    fun accompanimentIsCopiedBesideTheSongItsSourceDeletedOnRequestThenRemoved() {
        val file = library.song("song.mp3", "TITLE" to "Sing")
        // The source bytes run 0 to 63, so the comparison below proves an exact copy.
        val source = File(app.cacheDir, "karaoke.wav").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val activity = single(file)
        click("add_accompaniment")
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)
        // The picker result is a plain file Uri pointing at the source in the cache folder.
        answer(activity, pick, Intent().setData(Uri.fromFile(source)))
        // The copy takes the song's base name and the source's extension: song.mp3 with
        // karaoke.wav gives song.wav.
        val copy = File(defaultAccompanimentDir(), "song.wav")
        library.waitUntil("the copy") { windowTexts().contains(app.getString(R.string.metadata_edit_accompaniment_added_title)) }
        assertTrue(copy.readBytes().contentEquals(ByteArray(64) { it.toByte() }))
        assertEquals(copy.absolutePath, getAccompanimentPathForAudio(file.path))
        // This taps Delete in the dialog that follows the copy, which removes the source file.
        library.tap(app.getString(R.string.common_delete))
        library.waitUntil("the source deleted") { !source.exists() }
        click("remove_accompaniment")
        // After the remove is confirmed, the copy is gone and so is the remove button.
        library.tap(app.getString(R.string.common_confirm_remove))
        assertFalse(copy.exists())
        assertFalse(windowSemanticsNodes().any { tagged(it, "remove_accompaniment") })

        // Where the folder can be reached only through its tree, a second copy replaces the first there.
        val sing = File(app.filesDir, "sing").apply { mkdirs() }
        // Replaces the default folder with a plain file, so the copy can only go through the
        // documents tree.
        defaultAccompanimentDir().run { deleteRecursively(); writeText("") }
        val tree = folderDocumentsTree("sing")
        source.writeBytes(ByteArray(8))
        // Copying twice leaves a single song.wav, so the second copy replaced the first instead of
        // adding a file.
        repeat(2) { runBlocking { copyAccompanimentToDefaultPath(app, file.path, Uri.fromFile(source), tree) } }
        assertEquals(listOf("song.wav"), sing.list()!!.toList())
    }

    @Test
    fun clearIrrelevantTagsKeepsTheShownFieldsAndBackAsksBeforeDroppingEdits() {
        // Only title and artist stay shown, so the cleanup must drop COMPOSER and UNSYNCEDLYRICS
        // and keep TITLE.
        metadataFieldPrefs(app).edit().putString(KEY_VISIBLE_METADATA_FIELDS, "title,artist").commit()
        val file = library.song("song.mp3", "TITLE" to "Keep", "COMPOSER" to "Drop", "UNSYNCEDLYRICS" to "old")
        val activity = single(file)
        library.tap(app.getString(R.string.metadata_edit_clear_irrelevant_tags))
        library.waitUntil("the confirm dialog") { app.getString(R.string.common_confirm) in windowTexts() }
        library.tap(app.getString(R.string.common_confirm))
        library.waitUntil("the tags cleared") { AudioTagFile.open(file).get("COMPOSER") == null }
        val tags = AudioTagFile.open(file)
        assertEquals("Keep", tags.get("TITLE"))
        assertNull(tags.get("UNSYNCEDLYRICS"))
        library.tap(app.getString(R.string.common_confirm))

        type("title", "Changed")
        activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        // The unsaved title change makes back ask first, so the activity is not yet finishing.
        assertFalse(activity.isFinishing)
        library.tap(app.getString(R.string.common_discard_changes))
        assertTrue(activity.isFinishing)
        // Discarding leaves the file's title as it was before the edit.
        assertEquals("Keep", AudioTagFile.open(file).get("TITLE"))
    }

    @Test
    fun metadataSearchFillsTitleAlbumAndCoverFromTheLyricSources() {
        // The server is closed in finally, so a failed step does not leave it running for later
        // tests.
        val server = startLyricSourceServer(app)
        try {
            val file = library.song("song.mp3", "TITLE" to "paper lantern")
            val activity = single(file)
            click("search_metadata")
            val search = startedFor(activity, AudioMetadataSearchActivity::class.java)
            // The keyword is the stored title as written, in lower case.
            assertEquals("paper lantern", search.getStringExtra(AudioMetadataSearchActivity.EXTRA_KEYWORD))
            val searcher = Robolectric.buildActivity(AudioMetadataSearchActivity::class.java, search).setup().also { started += it }.get()
            library.waitUntil("the results") { windowTexts().contains("Paper Lantern") }
            library.tap("Paper Lantern")
            // The details line is the album label resource followed by ": " and the result's
            // album.
            library.waitUntil("the details") { windowTexts().contains(app.getString(R.string.metadata_edit_field_album) + ": Harbour Lights") }
            library.tap(app.getString(R.string.audio_metadata_search_import))
            library.waitUntil("the result") { searcher.isFinishing }
            answer(activity, search, shadowOf(searcher).resultIntent)
            // The crop control appears only once the result's cover has reached the editor.
            library.waitUntil("the cover") { windowSemanticsNodes().any { tagged(it, "crop_cover") } }
            // The title takes the result's capitalization, replacing the lower-case tag.
            assertEquals(listOf("Paper Lantern", "Harbour Lights"), listOf(fieldText("title"), fieldText("album")))
            click("metadata_save")
            library.waitUntil("the tags written") { AudioTagFile.open(file).get("ALBUM") == "Harbour Lights" }
            assertTrue(AudioTagFile.open(file).cover != null)
        } finally {
            server.close()
        }
    }
}
