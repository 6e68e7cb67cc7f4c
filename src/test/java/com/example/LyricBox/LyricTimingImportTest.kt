/*
 * Drives the lyric timing editor end to end with the shared window helpers. It first imports typed
 * plain text, then runs a word-by-word fetch. The editor only records the search activity it
 * starts, so the test builds that activity from the same intent and lets it finish. It then hands
 * the search's result back to the editor with receiveResult.
 */
package com.example.LyricBox

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Lyrics into the editor: typed plain text, then word-by-word lyrics fetched from the lyric sources. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class LyricTimingImportTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun plainTextThenFetchedLyricsReplaceIt() {
        val server = startLyricSourceServer(app)
        // Must come before the editor is built, because it also ends endless frame loops, and that
        // holds only for windows composed after the call.
        val audio = timingTestSong(app)
        val song = AudioFile(audio.path, "Paper Lantern", "Mira Sol", "", duration = 185_000, fileSize = audio.length())
        val editor = Robolectric.buildActivity(LyricTimingActivity::class.java, buildLyricTimingIntent(app, song)).setup().get()
        waitForText("Please import lyrics first")

        // Plain text, its rows split at "/" and a duet prefix recognized.
        tap("More")
        tap("Import lyrics")
        typeInto("Lyrics", "v2:Hi/there\nNext line")
        tap("Special prefixes")
        tap("Split words")
        tap("Confirm")
        waitForText("1  Duet", exact = true)
        // The filter keeps window order, so this also checks that the split rows come out as Hi,
        // there, Next line.
        assertEquals(listOf("Hi", "there", "Next line"), windowTexts().filter { it in setOf("Hi", "there", "Next line") })

        // Fetch word-by-word lyrics: the search opens on the song, its result replaces the lines after the confirm.
        tap("More")
        tap("Fetch word-by-word lyrics")
        val search = shadowOf(editor).nextStartedActivityForResult
        assertEquals("Paper Lantern Mira Sol", search.intent.getStringExtra("autoSearchKeyword"))
        val verbatim = Robolectric.buildActivity(VerbatimLyricsActivity::class.java, search.intent).setup()
        waitForText("100%")
        tap("Paper Lantern")
        tap("Import")
        val fetched = shadowOf(verbatim.get()).resultIntent
        verbatim.pause().stop().destroy()
        shadowOf(editor).receiveResult(search.intent, Activity.RESULT_OK, fetched)
        waitForText("Replace the current lyrics")
        tap("Confirm")
        waitForText("Light")
        // With gone, this waits until no window text contains the old line, so the fetched lyrics
        // replaced it rather than being added to it.
        waitForText("Next line", gone = true)
        server.close()
    }
}
