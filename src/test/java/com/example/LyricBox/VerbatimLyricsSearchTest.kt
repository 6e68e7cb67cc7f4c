package com.example.LyricBox

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import lyricsources.LyricSourceServer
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess

/** The search screen as the timing editor opens it, against the stand-in lyric sources. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class VerbatimLyricsSearchTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LyricSourceServer

    @Before
    fun setUp() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        server = startLyricSourceServer(app)
    }

    @After
    fun tearDown() {
        // Runs what the last state writes queued: a queued snapshot notice dropped with the looper
        // would keep the next test's screen from ever recomposing.
        idle()
        server.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun nodes(): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { found += node; node.children.forEach(::collect) }
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                view.measureAndLayoutForTest()
                collect(view.semanticsOwner.unmergedRootSemanticsNode)
            } else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Every window: the activity's, the sheet's and the dialogs'.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
            .filter { it.isAttachedToWindow }.forEach(::walk)
        return found
    }

    private fun texts() = nodes().flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }

    private fun waitFor(text: String, gone: Boolean = false) {
        val end = System.currentTimeMillis() + 15_000
        while (texts().any { it.startsWith(text) } == gone) {
            check(System.currentTimeMillis() < end) { "\"$text\" (gone: $gone) on screen: ${texts()}" }
            idle()
            Thread.sleep(5)
        }
    }

    private fun tap(text: String) {
        var node: SemanticsNode? = nodes().last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The intent the timing editor's "fetch verbatim lyrics" sends. */
    private fun start() = Robolectric.buildActivity(
        VerbatimLyricsActivity::class.java,
        Intent(app, VerbatimLyricsActivity::class.java)
            .putExtra("autoSearchKeyword", buildVerbatimLyricsSearchKeyword("Paper Lantern", "Mira Sol"))
            .putExtra("audioDuration", 185_000L)
    ).setup()

    @Test
    fun searchListsTheSourcesMatchesAndImportReturnsTheChosenLyrics() {
        val controller = start()
        val activity = controller.get()
        waitFor("Current audio duration: 3:05")
        // Recommended: every source's full match (the stand-in has no hub index), best first.
        waitFor("Paper Lantern")
        waitFor("Searching", gone = true)
        val shown = texts()
        assertEquals(5, shown.count { it.startsWith("Paper Lantern") })
        assertEquals(listOf("100%", "100%", "100%", "88%", "88%"), shown.filter { it.endsWith("%") })

        tap("QQ Music")
        waitFor("Mira Sol/Ode · Harbour Lights · 3:05")
        tap("Paper Lantern")
        waitFor("Import")
        assertTrue(texts().any { "[00:01.000]<00:01.000>Light <00:01.500>the" in it })

        tap("Copy")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue("[00:01.000]照亮道路" in clip.getItemAt(0).text)

        tap("Export to Downloads")
        waitFor("Exported to Download/LunaBeat/Mira Sol_Ode - Paper Lantern.lrc")
        tap("Confirm")

        tap("Keep translation")
        tap("Line by line")
        tap("Import")
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(1, result.getIntExtra("lyricsFormat", 0))
        assertEquals("[00:01.000]Light the way\n[00:02.400]\n[00:03.000]Home again\n[00:04.500]", result.getStringExtra("lyricsContent"))
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun aSourceWithoutTheSongSaysSoAndAnEmptyKeywordAsksForOne() {
        val empty = Robolectric.buildActivity(VerbatimLyricsActivity::class.java).setup()
        tap("Search")
        waitFor("Please enter something to search for")
        tap("Confirm")
        empty.pause().stop().destroy()

        start()
        tap("LunaBeat")
        waitFor("No results from this source")
    }

    @Test
    @Config(application = Application::class)
    fun aBuildWithAnotherApplicationShowsTheWarningAndCloses() {
        val activity = start().get()
        waitFor("Unofficial build")
        tap("Confirm")
        assertTrue(activity.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
