/*
 * Drives the library's multi-select batch actions through MusicLibraryActivity under Robolectric,
 * and also calls the batch functions directly. setUp answers the MediaSession bind with a created
 * MusicPlaybackService, turns animations off, and points the library prefs at a fresh Music folder
 * in filesDir. It also starts a LyricSourceServer. tearDown releases these and clears the
 * MusicLibraryCacheDatabase singleton, so the next test opens a new database. The UI helpers
 * gather Compose semantics nodes from every shown window, find nodes by text and invoke their
 * click actions. waitUntil idles the main looper in 20 ms steps for up to 20 seconds until results
 * appear. FolderDocumentsProvider serves filesDir as the tree the folder picker returns.
 */
package com.example.LyricBox

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.session.MediaSessionService
import com.example.LyricBox.utils.AudioMetadataReader
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import lyricsources.LyricSourceServer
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast

/** The batch actions of the library's multi-select menu, on small MP3 files in a music folder. */
@RunWith(RobolectricTestRunner::class)
class BatchActionsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: LyricSourceServer
    /**
     * Created in setUp so that its binder can answer the bind. It is destroyed in tearDown.
     */
    private lateinit var service: ServiceController<MusicPlaybackService>
    /**
     * Stays null until selectAndOpen first builds the activity. Later calls reuse the activity and
     * its current selection.
     */
    private var activity: ActivityController<MusicLibraryActivity>? = null

    @Before
    fun setUp() {
        service = Robolectric.buildService(MusicPlaybackService::class.java).create()
        // After this registration, a bindService with this action and class name gets the created
        // service's onBind binder instead of a real bind.
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, MusicPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, MusicPlaybackService::class.java), service.get().onBind(bind)
        )
        // With the animator scale at 0, dialogs and transitions finish at once, so the short idle
        // steps see their final state.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Files from an earlier test are removed, so each test starts with only the songs it
        // creates.
        folder = File(app.filesDir, "Music").apply { deleteRecursively(); mkdirs() }
        // Clears earlier settings, marks setup as done, turns the native media library off and
        // scans only this folder. commit() writes synchronously, before the activity reads the
        // prefs.
        musicLibraryPrefs(app).edit().clear().putBoolean(KEY_HAS_SETUP, true)
            .putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, false).putStringSet(KEY_AUDIO_FOLDERS, setOf(folder.path)).commit()
        server = startLyricSourceServer(app)
    }

    @After
    fun tearDown() {
        activity?.pause()?.stop()?.destroy()
        service.destroy()
        server.close()
        MusicLibraryCacheDatabase.get(app).close()
        // Sets the private static instance to null, so the next test does not get the closed
        // database back.
        MusicLibraryCacheDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Passing null for lyrics removes the LYRICS field from the file.
     */
    private fun song(name: String, title: String = "", artist: String = "", lyrics: String? = null): File {
        val file = writeSilentMp3(File(folder, name))
        AudioTagFile.open(file).apply { set("TITLE", title); set("ARTIST", artist); set("LYRICS", lyrics); save() }
        return file
    }

    /**
     * Only the path and size come from the file. The text fields are blank and the duration is
     * fixed at 1000.
     */
    private fun audio(file: File) = AudioFile(file.path, "", "", "", duration = 1000, fileSize = file.length())

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Fails with the visible texts in the message once 20 seconds pass, which shows what the
     * screen held at that point.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${texts()}" }
            idle()
            Thread.sleep(2)
        }
    }

    /** Every window's content (the screen, dialogs and menus), laid out as a frame's draw would. */
    private fun roots(): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                // Measures and lays out now, so the semantics tree matches the current state
                // without waiting for a drawn frame.
                view.measureAndLayoutForTest()
                // Uses the unmerged tree, so each Text node stays separate and can be matched by
                // its own label.
                found += view.semanticsOwner.unmergedRootSemanticsNode
            } else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        val windows = WindowManagerGlobal.getInstance()
        // Hidden windows are skipped. The roots are walked in reverse, and tap takes the first
        // match, so this order decides which window wins when a label appears in two of them.
        windows.viewRootNames.mapNotNull { windows.getRootView(it) }.filter { it.isShown }.reversed().forEach(::walk)
        return found
    }

    private fun texts(): List<String> {
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        roots().forEach(::collect)
        return texts
    }

    private fun tap(label: String, long: Boolean = false) {
        // Depth-first search for the first node whose Text list has exactly this label.
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true) node
            else node.children.firstNotNullOfOrNull(::find)
        var node = roots().firstNotNullOfOrNull(::find) ?: error("no \"$label\" on screen: ${texts()}")
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        // Text nodes often carry no click action, so the search climbs to the nearest ancestor
        // that has one, and fails at the root.
        while (node.config.getOrNull(action) == null) node = node.parent ?: error("\"$label\" is not clickable")
        node.config[action].action!!.invoke()
        idle()
    }

    /** Opens the library, selects these rows (long press, then taps) and opens a batch action. */
    private fun selectAndOpen(rows: List<String>, action: String) {
        // Selection happens only when the activity is first built. Later calls use emptyList and
        // keep the rows already selected.
        if (activity == null) {
            activity = Robolectric.buildActivity(MusicLibraryActivity::class.java).setup()
            waitUntil("the rows") { texts().containsAll(rows) }
            // A long press starts multi-select, and each plain tap after it adds one more row.
            tap(rows.first(), long = true)
            rows.drop(1).forEach { tap(it) }
        }
        tap("Batch actions")
        tap(action)
    }

    /**
     * -1L means no MediaStore fallback, so lyrics are read only from the file itself.
     */
    private fun lyricsOf(file: File) = AudioMetadataReader.readLyrics(app, file.path, -1L)

    @Test
    fun lyricsMatchFillsMissingLyricsSkipsExistingInSupplementAndOverwritesOnRequestThenExportsIntoAChosenFolder() {
        val missing = song("a.mp3", "Paper Lantern", "Mira Sol")
        val existing = song("b.mp3", "Paper Lantern", "Ode", lyrics = "[00:01.00]old words")
        // Untagged, so its title and artist can only come from the file name.
        val unknown = song("Nobody - Quiet Song.mp3")

        // Tagged rows are found by their artist text, and the untagged row by its file name.
        selectAndOpen(listOf("Mira Sol", "Ode", "Nobody - Quiet Song"), "Batch match lyrics")
        tap("Start matching")
        waitUntil("the result") { "Lyrics match result" in texts() }
        assertTrue(lyricsOf(missing)!!.startsWith("[00:01.000]<00:01.000>Light <00:01.500>the <00:01.800>way"))
        // The default mode supplements, so a song that already has lyrics is skipped.
        assertEquals("[00:01.00]old words", lyricsOf(existing))
        assertNull(lyricsOf(unknown))
        // Result rows are the only texts here with ": " in them, as in "<title>: <status>".
        val rows = texts().filter { ": " in it }
        assertTrue(rows.toString(), rows.any { it.startsWith("Paper Lantern: Success · Similarity 100%") })
        assertTrue(rows.toString(), rows.any { it.startsWith("Paper Lantern: Skipped") })
        // With no source result close enough, the row shows the score reached and the 90%
        // required.
        assertTrue(rows.toString(), rows.any { it.startsWith("Nobody - Quiet Song: Failed · Similarity too low (0%, needs 90%)") })
        tap("Close")

        // Overwrite replaces the existing lyrics too, from the chosen sources only, as line LRC.
        selectAndOpen(emptyList(), "Batch match lyrics")
        tap("Overwrite")
        tap("QQ Music")
        tap("LRC (line)")
        tap("Start matching")
        waitUntil("the result") { "Lyrics match result" in texts() }
        // The song that was filled with word-timed lyrics in the first pass now holds line-only
        // LRC from the chosen source.
        assertEquals("[00:02.000]Live light\n[00:03.000]", lyricsOf(missing)!!.trim())
        // Kugou's "Mira Sol" is too far from "Ode": without QQ Music that song finds nothing.
        assertEquals("[00:01.00]old words", lyricsOf(existing))
        tap("Close")

        // Export the matched lyrics into a folder chosen in the system picker (a SAF tree).
        // An earlier export's b.lrc is replaced, not kept beside a renamed new one.
        val out = File(app.filesDir, "out").apply { mkdirs(); File(this, "b.lrc").writeText("stale") }
        // The tree document id "out" is a path under filesDir, which is where
        // FolderDocumentsProvider resolves it.
        val tree = folderDocumentsTree("out")
        selectAndOpen(emptyList(), "Export external lyrics")
        tap("Choose a folder")
        val library = activity!!.get()
        // The tap launched ACTION_OPEN_DOCUMENT_TREE for a result. The shadow records the launch
        // instead of opening a picker.
        val pick = shadowOf(library).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.action)
        // Delivers the tree URI as if the user had picked it in the system picker.
        shadowOf(library).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(tree))
        idle()
        tap("Confirm")
        waitUntil("the export") { ShadowToast.getTextOfLatestToast()?.startsWith("Export finished") == true }
        // Two succeed because two songs hold lyrics. The untagged song has none, which is the one
        // failure.
        assertEquals("Export finished: 2 succeeded, 1 failed", ShadowToast.getTextOfLatestToast())
        // Only a.lrc and b.lrc are listed, so the stale b.lrc was overwritten rather than joined
        // by "b (1).lrc" from createDocument.
        assertEquals(listOf("a.lrc", "b.lrc"), out.list()!!.sorted())
        assertTrue(File(out, "a.lrc").readText().startsWith("[00:02.000]Live light"))
        assertTrue(File(out, "b.lrc").readText().contains("old words"))
        // Nothing is written next to the song when a folder is chosen.
        assertFalse(File(folder, "a.lrc").exists())
    }

    @Test
    fun renamePreviewsTheTemplateAndRenamesSongsWithTheirLyricsAndCompanions() {
        val a = song("a.mp3", "Alpha", "Ann")
        File(folder, "a.lrc").writeText("[00:01.00]x")
        // a.lrc and a.mp4 share the song's base name, so the rename moves them along with it.
        File(folder, "a.mp4").writeText("mv")
        song("b.mp3", "Beta", "Bob")
        // This file already holds the name that b.mp3 would get, so renaming b.mp3 fails.
        song("Beta.mp3", "Other", "Bob")

        selectAndOpen(listOf("Alpha", "Beta"), "Batch rename")
        tap("{title}")
        tap("Rename preview")
        waitUntil("the preview") { "New: Alpha.mp3" in texts() }
        tap("Rename")
        waitUntil("the result") { "Rename finished: 1 succeeded, 1 failed" in texts() }
        assertFalse(a.exists())
        // The a.* files moved to Alpha.*. The other song's Beta.mp3 is untouched, and b.mp3 stays
        // because its rename failed.
        assertEquals(listOf("Alpha.lrc", "Alpha.mp3", "Alpha.mp4", "Beta.mp3", "b.mp3"), folder.list()!!.sorted())
        // The library (and its cache) follow the new path.
        waitUntil("the cache") {
            runBlocking { loadCachedAudioFiles(app) }.map { File(it.path).name }.let { "Alpha.mp3" in it && "a.mp3" !in it }
        }
    }

    @Test
    fun renameLeavesAnotherSongsLyricFileUnderTheNewName() {
        song("a.mp3", "Alpha", "Ann")
        File(folder, "a.lrc").writeText("[00:01.00]mine")
        // Another file already holds the lyrics name the rename would give a.lrc.
        val theirs = File(folder, "Alpha.lrc").apply { writeText("[00:01.00]theirs") }

        selectAndOpen(listOf("Alpha"), "Batch rename")
        tap("{title}")
        tap("Rename preview")
        waitUntil("the preview") { "New: Alpha.mp3" in texts() }
        tap("Rename")
        waitUntil("the result") { "Rename finished: 1 succeeded, 0 failed" in texts() }
        // The song's rename still counts as a success, but the existing Alpha.lrc is not
        // overwritten.
        assertEquals("[00:01.00]theirs", theirs.readText())
    }

    @Test
    fun renameTemplateRules() = runBlocking {
        val file = File(folder, "x.flac")
        val tagged = audio(file).copy(title = "A/B: C?", artist = "Ann")
        // "/", ":" and "?" each become "_", so "A/B: C?" gives "A_B_ C_".
        assertEquals("Ann - A_B_ C_", applyRenameTemplate("{artist} - {title}", tagged))
        // An empty title falls back to the file name without its extension.
        assertEquals("x", applyRenameTemplate("{title}", audio(file)))
        // An unknown placeholder is kept literally.
        assertEquals("x {unknown}", applyRenameTemplate("{filename} {unknown}", audio(file)))
        // Two songs given one name: the second is a conflict and is not renamed.
        val preview = generateRenamePreview(app, listOf(tagged, tagged.copy(path = File(folder, "y.flac").path)), RenameConfig("{artist}"))
        // Both songs map to "Ann.flac". The first keeps the name and the second is flagged as a
        // conflict.
        assertEquals(listOf("Ann.flac" to false, "Ann.flac" to true), preview.map { it.newName to it.conflict })
    }

    @Test
    fun convertRewritesEmbeddedAndExternalLyricsInTheTargetFormat() = runBlocking {
        val embedded = song("a.mp3", lyrics = "[00:01.00]<00:01.00>Hi <00:01.50>there<00:02.00>\n[00:03.00]Bye")
        val external = song("b.mp3")
        File(folder, "b.lrc").writeText("[00:01.00]One\n[00:02.00]Two")
        // This song has no lyrics anywhere, so it is the one failure of four.
        val none = song("c.mp3")
        // A song with both files keeps its TTML, which is not rebuilt from its LRC.
        val both = song("d.mp3")
        File(folder, "d.lrc").writeText("[00:01.00]Old line")
        File(folder, "d.ttml").writeText("""<tt xmlns="http://www.w3.org/ns/ttml"><body><p begin="00:01.000" end="00:02.000"><span begin="00:01.000" end="00:02.000">Kept</span></p></body></tt>""")
        val progress = mutableStateOf(0 to 0)
        val busy = mutableStateOf(true)
        // The lambda is invoked on this runBlocking scope, and the assertions follow it directly.
        BatchLyricsConvertLambda(app, listOf(embedded, external, none, both).map(::audio), BatchLyricsTargetFormat.TTML, progress, busy)(this)
        assertEquals("Conversion finished: 3 succeeded, 1 failed", ShadowToast.getTextOfLatestToast())
        // The pair is done to total, so 4 to 4 means every song was handled.
        assertEquals(4 to 4, progress.value)
        assertFalse(busy.value)
        val lines = parseTtmlLyrics(lyricsOf(embedded)!!).lyricLines
        // Word timings are dropped into line text, so "Hi " and "there" join into "Hi there".
        assertEquals(listOf("Hi there", "Bye"), lines.map { it.text })
        // The converted external file replaces its source: b.lrc is gone, and b.ttml holds the
        // same lines.
        assertFalse(File(folder, "b.lrc").exists())
        assertEquals(listOf("One", "Two"), parseTtmlLyrics(File(folder, "b.ttml").readText()).lyricLines.map { it.text })
        assertEquals(listOf("Kept"), parseTtmlLyrics(File(folder, "d.ttml").readText()).lyricLines.map { it.text })
        assertTrue(File(folder, "d.lrc").exists())
    }

    @Test
    fun exportWritesEmbeddedLyricsNextToTheSongOrIntoTheChosenFolder() = runBlocking {
        val a = song("a.mp3", lyrics = "[00:01.00]One\n[00:02.00]Two")
        val none = song("c.mp3")
        val busy = mutableStateOf(true)
        // The default config writes LRC next to the song.
        runBatchLyricsExternalExport(app, listOf(audio(a), audio(none)), BatchLyricsExternalExportConfig(), mutableStateOf(0 to 0), busy)
        assertEquals("Export finished: 1 succeeded, 1 failed", ShadowToast.getTextOfLatestToast())
        // The centisecond stamps come back with three-digit milliseconds, as in "[00:01.000]".
        assertEquals("[00:01.000]One\n[00:02.000]Two", File(folder, "a.lrc").readText().trim())
        val out = File(app.filesDir, "out")
        out.mkdirs()
        // A folder path in the config sends the file there, in the chosen format. The progress
        // callback is ignored.
        val result = performBatchLyricsExternalExport(app, listOf(audio(a)), BatchLyricsExternalExportConfig(BatchLyricsTargetFormat.TTML, out.path)) { _, _ -> }
        assertEquals(1, result.successCount)
        assertEquals(listOf("One", "Two"), parseTtmlLyrics(File(out, "a.ttml").readText()).lyricLines.map { it.text })
    }

    @Test
    fun embedPutsTheSameNameTtmlIntoTheChosenFieldAndCanDeleteIt() = runBlocking {
        val a = song("a.mp3")
        val b = song("b.mp3")
        val ttml = buildTtmlLyrics(parseLrcLyrics("[00:01.00]One\n[00:02.00]Two").lyricLines)
        File(folder, "a.ttml").writeText(ttml)
        // This file has the TTML name but not TTML content, so it is not embedded and not deleted.
        File(folder, "b.ttml").writeText("[00:01.00]not ttml")
        // The file is embedded into the TTMLLYRIC field, and the source file is deleted after a
        // successful embed.
        val config = BatchLyricsExternalTtmlEmbedConfig(BatchLyricsEmbedTarget.TTMLLYRIC, deleteSourceTtmlAfterEmbed = true)
        runBatchLyricsExternalTtmlEmbed(app, listOf(audio(a), audio(b)), config, mutableStateOf(0 to 0), mutableStateOf(true))
        assertEquals(ttml, AudioMetadataReader.readMetadataField(app, a.path, "TTMLLYRIC", -1L))
        assertFalse(File(folder, "a.ttml").exists())
        assertNull(AudioMetadataReader.readMetadataField(app, b.path, "TTMLLYRIC", -1L))
        assertTrue(File(folder, "b.ttml").exists())
    }

    @Test
    fun fileNameAndSimilarityRules() {
        // "Artist - Title" gives the pair (title, artist).
        assertEquals("Paper Lantern" to "Mira Sol", parseFileName("Mira Sol - Paper Lantern"))
        // Without " - " the whole name is the title and the artist is empty.
        assertEquals("Quiet" to "", parseFileName("Quiet"))
        // A hyphen inside a word does not split the name.
        assertEquals("Song" to "Jay-Z", parseFileName("Jay-Z - Song"))
        // A bracketed suffix and letter case do not lower the score.
        assertEquals(1f, calculateMaxSimilarity("Paper Lantern (Live)", "paper lantern"))
        // One extra letter costs a little, leaving a score between 0.9 and 0.95.
        assertTrue(calculateMaxSimilarity("Paper Lantern", "Paper Lanterns") in 0.9f..0.95f)
        // One name matching a whole part of a slash-separated artist list scores 1.
        assertEquals(1f, calculateArtistSimilarity("Mira Sol", "Ode/Mira Sol"))
        // Only one of the two names joined by "&" matches, which gives about 2/3 within 0.01.
        assertEquals(2f / 3, calculateArtistSimilarity("Mira Sol & Ode", "mira sol"), 0.01f)
        assertTrue(calculateArtistSimilarity("Ann", "Bob") < 0.5f)
    }
}

/** Registers [FolderDocumentsProvider] and gives the tree of [folder], a path under filesDir. */
internal fun folderDocumentsTree(folder: String): Uri {
    // DocumentsProvider refuses to attach unless the provider is exported, grants URI permissions,
    // and requires MANAGE_DOCUMENTS for reads and writes.
    val info = ProviderInfo().apply {
        authority = "test.documents"; exported = true; grantUriPermissions = true
        readPermission = Manifest.permission.MANAGE_DOCUMENTS; writePermission = Manifest.permission.MANAGE_DOCUMENTS
    }
    Robolectric.buildContentProvider(FolderDocumentsProvider::class.java).create(info)
    // The tree's root document id is the folder path relative to filesDir.
    return DocumentsContract.buildTreeDocumentUri(info.authority, folder)
}

/**
 * A documents provider over filesDir (a document id is a path under it), standing for the folder picker's tree.
 * As a device's provider does, it gives a new document whose name is taken a free one ("a (1).lrc").
 */
class FolderDocumentsProvider : DocumentsProvider() {
    /**
     * Document ids are paths relative to filesDir.
     */
    private fun file(id: String) = File(context!!.filesDir, id)
    override fun onCreate() = true
    override fun queryRoots(projection: Array<out String>?) = MatrixCursor(projection ?: arrayOf(DocumentsContract.Root.COLUMN_ROOT_ID))
    override fun queryDocument(id: String, projection: Array<out String>?) = MatrixCursor(projection ?: arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
    /**
     * The display name column gets the file name. Every other requested column gets the child's
     * id, "parent/name".
     */
    override fun queryChildDocuments(parentId: String, projection: Array<out String>?, sortOrder: String?) =
        MatrixCursor(projection).apply {
            file(parentId).listFiles()?.forEach { child ->
                addRow(projection!!.map { if (it == DocumentsContract.Document.COLUMN_DISPLAY_NAME) child.name else "$parentId/${child.name}" })
            }
        }
    /**
     * A document counts as a child when its id starts with the parent id and a slash.
     */
    override fun isChildDocument(parentId: String, id: String) = id.startsWith("$parentId/")
    /**
     * Tries the given name, then "name (1).ext", "name (2).ext" and so on. It keeps the first name
     * for which createNewFile succeeds, so with b.lrc present the result is "b (1).lrc".
     */
    override fun createDocument(parentId: String, mimeType: String, displayName: String): String =
        generateSequence(0) { it + 1 }
            .map { n -> if (n == 0) displayName else "${displayName.substringBeforeLast('.')} ($n).${displayName.substringAfterLast('.')}" }
            .map { "$parentId/$it" }.first { file(it).createNewFile() }
    /**
     * The mode string, such as "w" or "rw", is turned into ParcelFileDescriptor flags.
     */
    override fun openDocument(id: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode))
}
