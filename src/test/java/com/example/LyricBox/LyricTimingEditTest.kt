package com.example.LyricBox

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The editor's line and word edits, translation, TTML header and saving, as a user drives them. */
@RunWith(RobolectricTestRunner::class)
class LyricTimingEditTest {
    private val app = RuntimeEnvironment.getApplication()
    private val lrc = "[00:01.000]Hel[00:01.500]lo[00:02.000]\n[00:03.000]Next[00:04.000]"

    @Test
    fun linesAreSplitTimedTranslatedAndSavedWithTheirHeader() {
        val audio = timingTestSong(app)
        val intent = buildLyricTimingIntent(app, AudioFile(audio.path, "Song", "Ann", "", duration = 10_000, fileSize = audio.length()), lrc, 1)
        val editor = Robolectric.buildActivity(LyricTimingActivity::class.java, intent).setup().get()
        waitForText("Next")

        // Split the first line at its break, then undo it.
        longPress("Hel")
        tap("Split into lines")
        typeInto("Lyrics", "Hel\nlo")
        tap("Split")
        waitForText("3", exact = true)
        tap("Undo")
        waitForText("3", gone = true, exact = true)

        // A word's times typed in.
        longPress("Next")
        tap("Set times")
        typeInto("Start time", "0:03.2")
        tap("Set time")
        waitForText("00:03.200 ~ 00:04.000")

        // A translation with its language, and a header field.
        longPress("Next")
        tap("Edit translation")
        typeInto("Translation", "Weiter")
        tap("No language")
        tap("German")
        tap("Confirm")
        waitForText("Weiter")
        tap("More")
        tap("TTML header")
        typeInto("Album", "Harbour")
        tap("Confirm")

        // An item that only opens its confirm sheet saves nothing: Back still asks first.
        tap("More")
        tap("Embed LRC and TTML")
        tap("Cancel")
        editor.onBackPressedDispatcher.onBackPressed()
        waitForText("Unsaved changes")
        tap("Cancel")

        // Saved beside the audio, the TTML reads back with all of it.
        tap("More")
        tap("Save as TTML")
        tap("Beside the audio")
        waitForText("Saved to")
        tap("Close")
        val saved = parseTtmlLyrics(File(audio.parentFile, "a.ttml").readText())
        assertEquals(listOf("Hello", "Next"), saved.lyricLines.map { it.text })
        assertEquals("00:03.200", saved.lyricLines[1].timeUnits[0].startTime)
        assertEquals("Weiter" to listOf("de"), saved.lyricLines[1].translation to saved.lyricLines[1].translationLanguages)
        assertEquals(listOf("Harbour"), saved.metadata.valuesFor("album"))
        assertEquals(listOf("Song"), saved.metadata.valuesFor("musicName"))

        // Saved to a folder the user picks: TTML and LRC land there.
        val folder = File(app.filesDir, "Chosen").apply { mkdirs() }
        tap("More")
        tap("Save as TTML")
        tap("Save to a folder…")
        val picker = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(folder)))
        waitForText("Exported to")
        assertTrue(File(folder, "a.ttml").readText().contains("Weiter"))
        assertTrue(File(folder, "a.lrc").readText().startsWith("[00:01.000]Hel"))
        // Once saved, Back leaves without asking.
        tap("Close")
        editor.onBackPressedDispatcher.onBackPressed()
        idleMain()
        assertTrue(editor.isFinishing)
    }

    @Test
    fun editRules() {
        val line = LyricLine(listOf(LyricTimeUnit("ab", "00:01.000", "00:02.000"), LyricTimeUnit("cd", "00:02.000", "00:03.000")), "tr")
        // A break inside a word cuts it: its start stays with the first piece, its end with the second.
        val split = splitLyricLine(listOf(line), 0, "abc\nd")!!
        assertEquals(listOf("ab", "c"), split[0].timeUnits.map { it.text })
        assertEquals("00:02.000" to "", split[0].timeUnits[1].let { it.startTime to it.endTime })
        assertEquals("" to "00:03.000", split[1].timeUnits[0].let { it.startTime to it.endTime })
        assertEquals("tr" to "", split[0].translation to split[1].translation)
        assertNull(splitLyricLine(listOf(line), 0, "abcd\n"))
        assertNull(setLyricUnitTimes(listOf(line), 0, 0, "later", ""))
        // Kana anchor the romaji; the kanji before them take what lies between.
        val japanese = LyricLine(listOf(LyricTimeUnit("私は", "", ""), LyricTimeUnit("行く", "", "")))
        val recognized = recognizeLineTransliteration(japanese, "Watashi wa iku")!!
        assertEquals(listOf("watashiwa", "iku"), recognized.timeUnits.map { it.transliteration })
        assertEquals(mapOf(0 to "watashi", 1 to "wa"), recognized.timeUnits[0].charTransliterations)
        assertNull(recognizeLineTransliteration(japanese, "watashi ga iku"))
        // Plain text: prefixes give the singer, the separator the words.
        val plain = parsePlainTextLyrics("bg:Oh/oh\nHi there", PlainTextImportConfig(true, true))
        assertEquals(LyricAgentType.BACKGROUND to listOf("Oh", "oh"), plain[0].agentType to plain[0].timeUnits.map { it.text })
        assertEquals(listOf("Hi there"), plain[1].timeUnits.map { it.text })
    }
}
