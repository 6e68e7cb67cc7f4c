package com.example.LyricBox

import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.example.LyricBox.utils.AudioMetadataReader
import com.example.LyricBox.utils.LyricSaveEmbedUtils
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.time.Duration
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LyricTimingTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var audio: File
    private val started = mutableListOf<ActivityController<LyricTimingActivity>>()
    private val lrc = "[00:01.000]Hel[00:01.500]lo[00:02.000]\n[00:03.000]Next[00:04.000]"

    @Before
    fun setUp() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val folder = File(app.filesDir, "Music").apply { deleteRecursively(); mkdirs() }
        // 10 s of silent MP3, so seeks within the lyrics' times stay inside the audio.
        audio = writeSilentMp3(File(folder, "a.mp3")).apply { val frames = readBytes(); writeBytes(ByteArray(frames.size * 10) { frames[it % frames.size] }) }
    }

    @After
    fun tearDown() {
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        // Compose's main-thread dispatcher outlives the test: let it finish what it has posted, or
        // the next test's looper reset drops it and that dispatcher never runs again.
        repeat(5) { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${texts()}" }
            idle()
            Thread.sleep(2)
        }
    }

    /** Every window's semantics root of the newest activity: its own, its dialogs' and popup menus'. */
    private fun roots(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        val found = mutableListOf<SemanticsNode>()
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                view.measureAndLayoutForTest()
                found += view.semanticsOwner.unmergedRootSemanticsNode
            } else if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        fun android.content.Context.activity(): android.app.Activity? =
            this as? android.app.Activity ?: (this as? android.content.ContextWrapper)?.baseContext?.activity()
        val activity = started.last().get()
        walk(activity.window.decorView)
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::walk)
        views.toList().filter { it.context.activity() === activity }.forEach(::walk)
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

    private fun tap(label: String) {
        fun find(node: SemanticsNode): SemanticsNode? {
            val own = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            return if (label in own) node else node.children.firstNotNullOfOrNull(::find)
        }
        waitUntil("\"$label\"") { roots().firstNotNullOfOrNull(::find) != null }
        var node = roots().firstNotNullOfOrNull(::find)!!
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: error("\"$label\" is not clickable")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun open(intent: android.content.Intent): ActivityController<LyricTimingActivity> =
        Robolectric.buildActivity(LyricTimingActivity::class.java, intent).setup().also { started += it; idle() }

    private fun libraryIntent(lyrics: String = "") = buildLyricTimingIntent(
        app, AudioFile(audio.path, "Song", "Ann", "", duration = 1000, fileSize = audio.length()), lyrics, if (lyrics.isEmpty()) 0 else 1
    )

    // One test: the tests of a class share one process, and Compose's main-thread dispatcher does not
    // survive Robolectric's looper reset between them.
    @Test
    fun fromTheLibraryEditActionTheFoundLyricsAreTimedByTaps() {
        // The library's edit action: the editor offers the lyrics it finds.
        AudioTagFile.open(audio).apply { set("LYRICS", lrc); save() }
        File(audio.parentFile, "a.ttml").writeText("<tt/>")
        open(libraryIntent())
        waitUntil("the found lyrics") { "Lyrics found" in texts() }
        assertTrue(texts().containsAll(listOf("Embedded lyrics", "TTML file")))
        tap("Import detected lyrics")
        waitUntil("the lines") { texts().containsAll(listOf("Song", "Hel", "lo", "Next", "00:01.000 ~ 00:01.500")) }

        // A tap on a word selects it and seeks to its start; "Set continuous" there ends the word
        // and starts the next line's first.
        tap("lo")
        tap("Set continuous")
        assertTrue(texts().toString(), texts().containsAll(listOf("00:01.500 ~ 00:01.500", "00:01.500 ~ 00:04.000")))
        tap("Undo")
        assertTrue("00:01.500 ~ 00:02.000" in texts())
        tap("Redo")
        assertTrue("00:01.500 ~ 00:04.000" in texts())

        // The tap rules: END after a line's last word moves to the next line; START stays; the very
        // last word stays selected.
        val lines = parseLyricContent(lrc).lyricLines
        val (ended, line, word) = applyTimingTap(lines, 0, 1, 2500, TimingTap.END)
        assertEquals(Triple("00:02.500", 1, 0), Triple(ended[0].timeUnits[1].endTime, line, word))
        assertEquals(0 to 1, applyTimingTap(lines, 0, 1, 10, TimingTap.START).let { it.second to it.third })
        val last = applyTimingTap(lines, 1, 0, 4200, TimingTap.CONTINUOUS)
        assertEquals(Triple("00:04.200", 1, 0), Triple(last.first[1].timeUnits[0].endTime, last.second, last.third))
        // A format without custom fields cannot hold TTML.
        val wav = runBlocking { LyricSaveEmbedUtils.embedTtml(app, File(audio.parentFile, "b.wav").path, "<tt/>", -1L) }
        assertEquals(app.getString(R.string.lyric_timing_embed_ttml_field_unsupported), wav.errorMessage)
    }
}
