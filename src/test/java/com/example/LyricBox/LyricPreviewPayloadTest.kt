/*
 * Checks the lyric preview's plain logic without any screen. A TTML document becomes timed lines,
 * a background line, a duet line, creators, plain text and inserted interludes, and untimed text
 * gives no payload. A sidecar .lrc is read again after it changes. The share selection refuses a
 * line past its cap. Each test calls the top-level functions directly.
 */
package com.example.LyricBox

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LyricPreviewPayloadTest {
    @Test
    fun ttmlBecomesPreviewLinesWithWordTimesBackgroundDuetAndCreators() {
        val payload = buildPlayerLyricPreviewPayloadFromContent(
            """<tt xmlns="http://www.w3.org/ns/ttml" xmlns:ttm="http://www.w3.org/ns/ttml#metadata"
                xmlns:itunes="http://music.apple.com/lyric-ttml-internal" itunes:timing="Word">
              <head><metadata><ttm:agent type="person" xml:id="v1"><ttm:name type="full">Aki</ttm:name></ttm:agent>
                <iTunesMetadata xmlns="http://music.apple.com/lyric-ttml-internal"><songwriters><songwriter>Mika</songwriter></songwriters></iTunesMetadata>
              </metadata></head>
              <body><div>
                <p begin="00:01.000" end="00:03.000" ttm:agent="v1"><span begin="00:01.000" end="00:01.500">Hi </span><span begin="00:01.500" end="00:02.000">you</span><span ttm:role="x-bg" begin="00:00.800" end="00:03.000"><span begin="00:00.800" end="00:03.000">(oh)</span></span><span ttm:role="x-translation">Hallo</span></p>
                <p begin="00:10.000" end="00:12.000" ttm:agent="v2"><span begin="00:10.000" end="00:12.000">Night</span></p>
              </div></body></tt>"""
        )!!
        // The three parsed lines come back as main, background, duet: the background line is
        // placed right after the line it belongs to.
        val lines = reorganizeLyricsWithBackground(payload.lines)
        val (main, background, duet) = lines
        // Times are milliseconds: "00:01.500" becomes 1500L. The background and translation spans
        // don't join the main line's words.
        assertEquals(listOf(Triple("Hi ", 1000L, 1500L), Triple("you", 1500L, 2000L)), main.words.map { Triple(it.text, it.begin, it.end) })
        // The x-translation span becomes the line's translation, and the ttm:agent "v1" resolves
        // to the agent's full name.
        assertEquals("Hallo" to "Aki", main.translation to main.agentDisplayName)
        // The background line belongs to the line before it and, starting earlier, sits above it.
        assertEquals(Triple(true, 0, 1), Triple(background.isBackground, background.associatedMainSourceParsedLineIndex, background.backgroundPlacement))
        // The "v2" paragraph, whose agent isn't declared in the head, is the one flagged as a
        // duet.
        assertEquals(true to 10_000L, duet.isDuet to duet.begin)
        assertEquals(listOf("Mika"), payload.creators)
        // The plain text joins each line's words ("Hi " + "you"), without the background or
        // translation text.
        assertEquals(listOf("Hi you", "Night"), payload.desktopPureTextLines.map { it.text })
        // A 5 s gap after the background line's end (3 s) and before 10 s gets an interlude.
        val shown = detectAndInsertInterludeLines(lines)
        assertEquals(listOf(false, false, true, false), shown.map { it.isInterlude })
        // The interlude spans from the background line's end (3000) to the duet's begin (10000).
        assertEquals(3_000L to 10_000L, shown[2].begin to shown[2].end)
        // 10_500 falls inside the duet line (10000 to 12000), which is index 3 once the interlude
        // sits at index 2.
        assertEquals(3, TimingNavigator(shown).findTargetIndex(10_500L))

        // Untimed text gives no payload; a combining mark stays with its letter.
        assertNull(buildPlayerLyricPreviewPayloadFromContent("just words\nno times"))
        val merged = normalizePreviewWordsForDisplayClusters(
            listOf(NewPreviewLyricWord("e", 0, 100), NewPreviewLyricWord("\u0301", 100, 200), NewPreviewLyricWord("x", 200, 300))
        )
        // U+0301 is a combining acute accent, so "e" and the mark merge into one word running from
        // 0 to the mark's end, 200.
        assertEquals(listOf("e\u0301" to 200L, "x" to 300L), merged.map { it.text to it.end })
    }

    @Test
    fun anEditedLyricFileBesideTheSongIsReadAgain() {
        val app = RuntimeEnvironment.getApplication()
        // The song and its same-name .lrc sit side by side in one folder.
        val audio = writeSilentMp3(File(app.filesDir, "Music/a.mp3").apply { parentFile!!.mkdirs() })
        val lrc = File(audio.parentFile, "a.lrc").apply { writeText("[00:01.00]Old line") }
        assertEquals("Old line", loadPlayerLyricPreviewPayloadForAudio(app, audio.path, -1L)!!.desktopPureTextLines.single().text)
        lrc.writeText("[00:01.00]New line")
        // Moving the timestamp 2 s on makes the rewrite visible even where the filesystem's time
        // resolution would leave the old time.
        lrc.setLastModified(lrc.lastModified() + 2_000L)
        assertEquals("New line", loadPlayerLyricPreviewPayloadForAudio(app, audio.path, -1L)!!.desktopPureTextLines.single().text)
    }

    @Test
    fun shareSelectionStopsAtTheLimit() {
        var limited = 0
        // Every index below the cap is already chosen.
        val full = (0 until LYRIC_SHARE_MAX_LINES).toSet()
        // Adding 99 to a full selection returns the set unchanged and calls the limit callback
        // once.
        assertEquals(full, toggleShareSelection(full, 99) { limited++ })
        assertEquals(1, limited)
        // Removing an already chosen line is allowed at the cap.
        assertEquals(full - 3, toggleShareSelection(full, 3) { limited++ })
    }
}
