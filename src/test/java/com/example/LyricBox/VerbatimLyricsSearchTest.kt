/*
 * Opens the verbatim lyrics search screen as the timing editor does, with a keyword built from
 * title and artist plus the audio duration, against a lyric source server started for each test.
 * Every test runs in a 400 by 1600 dp window. The first test follows search, source filtering,
 * preview, copy, export and import with chosen options. The second covers an empty keyword and a
 * source without the song, and the third runs under a plain Application and expects the warning to
 * close the screen and kill the process.
 */
package com.example.LyricBox

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.provider.Settings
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
        // The server is started per test and closed in tearDown, after the final idle.
        server = startLyricSourceServer(app)
    }

    @After
    fun tearDown() {
        // Runs what the last state writes queued: a queued snapshot notice dropped with the looper
        // would keep the next test's screen from ever recomposing.
        idle()
        server.close()
    }

    /**
     * Each call advances the paused main looper by 20 ms.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Matches by prefix for up to 15 s; with gone = true it waits until no on-screen text starts
     * with the prefix.
     */
    private fun waitFor(text: String, gone: Boolean = false) {
        val end = System.currentTimeMillis() + 15_000
        while (windowTexts().any { it.startsWith(text) } == gone) {
            check(System.currentTimeMillis() < end) { "\"$text\" (gone: $gone) on screen: ${windowTexts()}" }
            idle()
            Thread.sleep(5)
        }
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
        // 185_000 ms is 3 min 5 s, shown as 3:05.
        waitFor("Current audio duration: 3:05")
        // Recommended: every source's full match (the stand-in has no hub index), best first.
        waitFor("Paper Lantern")
        waitFor("Searching", gone = true)
        val shown = windowTexts()
        // Five results start with the title, listed best first: three 100% matches, then two at
        // 88%.
        assertEquals(5, shown.count { it.startsWith("Paper Lantern") })
        assertEquals(listOf("100%", "100%", "100%", "88%", "88%"), shown.filter { it.endsWith("%") })

        // Choosing one source narrows the list to that source's result, identified by its artist,
        // album and duration line.
        tapText("QQ Music")
        waitFor("Mira Sol/Ode · Harbour Lights · 3:05")
        tapText("Paper Lantern")
        waitFor("Import")
        // The preview shows word timing: a line stamp followed by a stamp before each word.
        assertTrue(windowTexts().any { "[00:01.000]<00:01.000>Light <00:01.500>the" in it })

        tapText("Copy")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied text holds the translated line with its own line stamp.
        assertTrue("[00:01.000]照亮道路" in clip.getItemAt(0).text)

        tapText("Export to Downloads")
        // Export shows where the file went, named from artist, album and title, in a dialog that
        // Confirm closes.
        waitFor("Exported to Download/LunaBeat/Mira Sol_Ode - Paper Lantern.lrc")
        tapText("Confirm")

        // After these two options, the result is line-stamped only (format 1), with each lyric
        // followed by an empty stamped line and no translation text.
        tapText("Keep translation")
        tapText("Line by line")
        tapText("Import")
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(1, result.getIntExtra("lyricsFormat", 0))
        assertEquals("[00:01.000]Light the way\n[00:02.400]\n[00:03.000]Home again\n[00:04.500]", result.getStringExtra("lyricsContent"))
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun aSourceWithoutTheSongSaysSoAndAnEmptyKeywordAsksForOne() {
        // Built from a bare intent with no keyword, so Search on the empty field raises the prompt
        // dialog.
        val empty = Robolectric.buildActivity(VerbatimLyricsActivity::class.java).setup()
        tapText("Search")
        waitFor("Please enter something to search for")
        tapText("Confirm")
        empty.pause().stop().destroy()

        start()
        // The source tapped here has no match for the keyword, so its list states that instead of
        // showing rows.
        tapText("LunaBeat")
        waitFor("No results from this source")
    }

    @Test
    @Config(application = Application::class)
    fun aBuildWithAnotherApplicationShowsTheWarningAndCloses() {
        // Under a plain Application the screen shows the warning; Confirm finishes the activity
        // and the process is recorded as killed.
        val activity = start().get()
        waitFor("Unofficial build")
        tapText("Confirm")
        assertTrue(activity.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
