package com.example.LyricBox

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LyricPreviewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = musicLibraryPrefs(app)
    private lateinit var folder: File
    private lateinit var service: ServiceController<MusicPlaybackService>
    private val started = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        service = Robolectric.buildService(MusicPlaybackService::class.java).create()
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, MusicPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, MusicPlaybackService::class.java), service.get().onBind(bind)
        )
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        folder = File(app.filesDir, "Music").apply { deleteRecursively(); mkdirs() }
        prefs.edit().clear().putBoolean(KEY_HAS_SETUP, true).putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, false)
            .putStringSet(KEY_AUDIO_FOLDERS, setOf(folder.path))
            .putString(KEY_SONG_CLICK_ACTION, SONG_CLICK_ACTION_PLAY_MUSIC).putBoolean(KEY_HAS_CONFIRMED_SONG_CLICK_ACTION, true)
            .commit()
    }

    @After
    fun tearDown() {
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        service.destroy()
        MusicLibraryCacheDatabase.get(app).close()
        MusicLibraryCacheDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** About 1 s of silent MP3 with these tags. */
    private fun song(name: String, tags: Map<String, String>): File {
        val frame = ByteArray(417).also {
            it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0xC4.toByte()
        }
        val file = File(folder, name)
        file.outputStream().use { out -> repeat(40) { out.write(frame) } }
        AudioTagFile.open(file).apply { tags.forEach { (k, v) -> set(k, v) }; save() }
        return file
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(2)
        }
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { found += node; node.children.forEach(::collect) }
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                view.measureAndLayoutForTest()
                collect(view.semanticsOwner.unmergedRootSemanticsNode)
            } else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.window?.decorView?.let(::walk) }
        return found
    }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun texts(activity: Activity) = nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text }.orEmpty() }

    /** Taps the clickable element holding the [occurrence]-th node labelled [label] (-1: the last). */
    private fun tap(activity: Activity, label: String, occurrence: Int = 0, long: Boolean = false) {
        val matches = nodes(activity).filter { label in it.labels() }
        var node: SemanticsNode = (if (occurrence < 0) matches.lastOrNull() else matches.getOrNull(occurrence))
            ?: error("no \"$label\" on screen: ${texts(activity)}")
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        while (node.config.getOrNull(action) == null) node = node.parent ?: error("\"$label\" is not clickable")
        node.config[action].action!!.invoke()
        idle()
    }

    @Test
    fun theMiniPlayerOpensThePreviewOfThePlayingSongWithItsLyricsSeekPauseAndShare() {
        val a = song("a.mp3", mapOf("TITLE" to "Alpha Song", "ARTIST" to "Ann",
            "LYRICS" to "[00:00.00]First words here\n[00:00.60]Second words here\n[00:00.60]Second translation"))
        val library = Robolectric.buildActivity(MusicLibraryActivity::class.java).setup().also { started += it }.get()
        waitUntil("the row") { "Alpha Song" in texts(library) }
        tap(library, "Alpha Song")
        val playback = (library as MusicLibraryActivity).playbackController
        waitUntil("the mini player") { playback.currentAudioPath == a.path && texts(library).count { it == "Alpha Song" } > 1 }

        // Paused first: a playing preview runs its lyric time on an endless frame loop.
        playback.pause()
        waitUntil("the pause") { !playback.isPlaying() }
        // A tap on the mini player (its last "Alpha Song") opens the preview on the shared playback.
        tap(library, "Alpha Song", occurrence = -1)
        val intent = shadowOf(library).nextStartedActivity!!
        assertEquals(LyricPreviewActivity::class.java.name, intent.component!!.className)
        assertEquals(a.path, intent.getStringExtra(LyricPreviewActivity.EXTRA_AUDIO_PATH))
        assertTrue(intent.getBooleanExtra(LyricPreviewActivity.EXTRA_USE_SHARED_PLAYBACK, false))

        // The preview loads the lines from the file's tag and follows the shared player.
        val preview = Robolectric.buildActivity(LyricPreviewActivity::class.java, intent).setup().also { started += it }.get()
        waitUntil("the lyric lines") { texts(preview).containsAll(listOf("First words here", "Second words here", "Second translation")) }
        assertTrue(texts(preview).containsAll(listOf("Alpha Song", "Ann")))

        // The preview follows the shared player's paused state.
        waitUntil("the paused state") { nodes(preview).any { "Play" in it.labels() } }
        tap(preview, "Second words here")
        waitUntil("the seek") { playback.refreshProgress(); playback.positionMs in 600L..900L }

        // A long press starts choosing lines for a share card; the card goes to the share sheet.
        tap(preview, "First words here", long = true)
        tap(preview, "Second words here")
        assertTrue("2 lines selected" in texts(preview))
        tap(preview, "Share")
        // The chosen lines show first; the dialog's Share sends the card.
        tap(preview, "Share", occurrence = -1)
        var chooser: Intent? = null
        waitUntil("the share sheet") { chooser = shadowOf(preview).nextStartedActivity; chooser != null }
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val card = File(app.cacheDir, "lyric_share").listFiles()!!.single()
        assertEquals(1080, android.graphics.BitmapFactory.decodeFile(card.path).width)

        // Back returns the position to the caller.
        tap(preview, "Back")
        assertTrue(preview.isFinishing)
        val result = shadowOf(preview).resultIntent
        assertTrue(result.getLongExtra(LyricPreviewActivity.EXTRA_RETURN_POSITION, -1L) >= 600L)
        assertTrue(result.getBooleanExtra(LyricPreviewActivity.EXTRA_SHARED_PLAYBACK_USED, false))
    }

    @Test
    fun theSettingsSheetReordersTheLyricSourcesAndImportsSelectsAndDeletesAFont() {
        val a = song("a.mp3", mapOf("TITLE" to "Alpha Song", "LYRICS" to "[00:06.00]Tag line one\n[00:08.00]Tag line two"))
        File(folder, "a.lrc").writeText("[00:00.00]File line one\n[00:00.50]File line two")
        val intent = LyricPreviewActivity.createIntent(app, a.path, emptyList(), "Alpha Song", "Ann", sourceAudioPath = a.path)
        // The preview plays on its own player: its lyric time runs on an endless frame loop.
        endInfiniteFrameLoops()
        val preview = Robolectric.buildActivity(LyricPreviewActivity::class.java, intent).setup().also { started += it }.get()
        // Default order: the same-name .lrc comes before the LYRICS tag.
        waitUntil("the file's lines") { "File line one" in texts(preview) }

        tap(preview, "More")
        tapText("Lyric settings")
        waitUntil("the sheet") { "Lyric source priority" in texts(preview) }
        tap(preview, "Lyric source priority")
        repeat(3) { tap(preview, "↑ Embedded lyrics") }
        assertEquals(LyricSourcePriorityOption.EMBEDDED_LYRICS, LyricSourcePriorityStore.load(app).first())
        // The tag's lines now, with an interlude before a first line that starts 6 s in.
        waitUntil("the tag's lines") { texts(preview).containsAll(listOf("• • •", "Tag line one")) }

        // Back to the main page, then the font page's custom font page.
        tap(preview, "Back", occurrence = -1)
        tap(preview, "Font settings")
        tap(preview, "Custom font")
        tap(preview, "Add TTF/OTF font")
        val pick = shadowOf(preview).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val font = File(app.cacheDir, "Lyric Serif.ttf").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(font)))
        waitUntil("the imported font") { "Lyric Serif" in texts(preview) }
        val id = LyricCustomFontStore.getSelectedFontId(app)
        assertTrue(id != LyricCustomFontStore.DEFAULT_FONT_ID && File(app.filesDir, "fonts/$id.ttf").isFile)
        assertTrue(LyricCustomFontStore.resolveSelectedTypeface(app) != null)

        tap(preview, "Delete font")
        waitUntil("the deleted font") { "Lyric Serif" !in texts(preview) }
        assertEquals(LyricCustomFontStore.DEFAULT_FONT_ID, LyricCustomFontStore.getSelectedFontId(app))
        assertEquals(1, LyricCustomFontStore.loadOptions(app).size)
    }
}
