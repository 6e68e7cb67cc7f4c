/*
 * Checks the LRC converter both ways. It builds LRC text from LyricLine values in the line, word
 * and enhanced forms, then parses it back. It also detects whether content is plain, LRC or TTML
 * text, converts search results with translation and metadata filtering, and reads and formats
 * time strings. Times throughout are strings of the form mm:ss.mmm.
 */
package com.example.LyricBox

import com.example.LyricBox.lyrics.models.LyricsLine
import com.example.LyricBox.lyrics.models.LyricsWord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LrcLyricsConverterTest {
    // Two lines with a gap between them, a translation on the first.
    private val lines = listOf(
        LyricLine(
            timeUnits = listOf(
                LyricTimeUnit("Hello ", "00:01.000", "00:01.500"),
                LyricTimeUnit("world", "00:01.500", "00:02.000"),
            ),
            translation = "你好世界",
        ),
        LyricLine(timeUnits = listOf(LyricTimeUnit("Bye", "00:03.000", "00:04.250"))),
    )

    @Test
    fun eachLrcFormRoundTrips() {
        // In the word form each word carries its start stamp and the line ends on its end stamp;
        // the translation follows as its own row with the line's start stamp.
        assertEquals(
            "[00:01.000]Hello [00:01.500]world[00:02.000]\n[00:01.000]你好世界\n[00:03.000]Bye[00:04.250]",
            buildLrcLyrics(lines, LrcLyricType.WORD),
        )
        for (type in listOf(LrcLyricType.WORD, LrcLyricType.ENHANCED)) {
            // The word and enhanced forms keep every word's time, so they parse back to equal
            // lines.
            assertEquals(type.name, lines, parseLrcLyrics(buildLrcLyrics(lines, type)).lyricLines)
        }
        val lineLrc = buildLrcLyrics(lines, LrcLyricType.LINE)
        // The line form joins the words and marks each end with an empty stamped row: [00:02.000]
        // closes the first line before the gap to 3 s, and [00:04.250] closes the last.
        assertEquals("[00:01.000]Hello world\n[00:01.000]你好世界\n[00:02.000]\n[00:03.000]Bye\n[00:04.250]", lineLrc)
        val lineParsed = parseLrcLyrics(lineLrc).lyricLines
        // Parsed back, the first line is one unit from 1.000 to 2.000, its end taken from the
        // empty stamped row.
        assertEquals(LyricTimeUnit("Hello world", "00:01.000", "00:02.000"), lineParsed[0].timeUnits.single())
        assertEquals(lines[0].translation, lineParsed[0].translation)
        assertEquals(lines[1], lineParsed[1])
        // False leaves the translation row out.
        assertEquals("[00:01.000]Hello world\n[00:02.000]\n[00:03.000]Bye\n[00:04.250]", buildLrcLyrics(lines, LrcLyricType.LINE, false))
    }

    @Test
    fun lrcRowRules() {
        // A tag row, a row with two stamps, an unstamped row, an enhanced row in mm:ss:xx form and
        // a row repeating the 2.5 s stamp.
        val parsed = parseLrcLyrics("[ti:Title]\n[00:05.5][00:01.25]Echo\nno stamp\n[00:02:50]<00:02.500>A<00:02.800>B\n[00:02.50]Trans")
        // Repeated stamps give one line each, sorted; ".5" is 500 ms and the "mm:ss:xx" form is read.
        assertEquals(listOf("00:01.250", "00:02.500", "00:05.500"), parsed.lyricLines.map { it.timeUnits.first().startTime })
        // Echo at 1.250 ends where the next line starts, 2.500; the tag row and the unstamped row
        // give no lines.
        assertEquals("00:02.500", parsed.lyricLines[0].timeUnits.single().endTime)
        assertEquals(listOf("A", "B"), parsed.lyricLines[1].timeUnits.map { it.text })
        // A row with the same start as the line before becomes that line's translation.
        assertEquals("Trans", parsed.lyricLines[1].translation)
        assertEquals("00:05.500", parsed.lyricLines[1].timeUnits.last().endTime)
        // The last line has no following start, so its end is empty.
        assertEquals("", parsed.lyricLines[2].timeUnits.single().endTime)
        // Plain lyrics join a line's units with nothing between them: A and B give "AB".
        assertEquals(listOf("Echo", "AB", "Echo"), parsed.lyrics)
    }

    @Test
    fun contentKindIsDetected() {
        // Plain text: blank lines are dropped and each line is trimmed.
        assertEquals(listOf("line one", "line two"), parseLyricContent("line one\n\n line two ").lyrics)
        // Two fraction digits are hundredths: .00 becomes .000.
        assertEquals("00:01.000", parseLyricContent("[00:01.00]x").lyricLines.single().timeUnits.single().startTime)
        // XML with a tt root is read as TTML: its one p gives one line.
        assertEquals(1, parseLyricContent("<?xml version=\"1.0\"?><tt><body><p begin=\"1s\" end=\"2s\">x</p></body></tt>").lyricLines.size)
    }

    @Test
    fun searchLinesConvertToLrcWithMetadataFiltered() {
        val orig = listOf(
            LyricsLine(0, 900, listOf(LyricsWord(0, 900, "Singer - Song"))),
            LyricsLine(1000, 2000, listOf(LyricsWord(1000, 1400, "La"), LyricsWord(1400, 2000, "la"))),
            LyricsLine(2000, 3000, listOf(LyricsWord(2000, 3000, "作词：Someone"))),
            LyricsLine(3000, 3500, listOf(LyricsWord(null, null, "End"))),
        )
        val ts = listOf(LyricsLine(1000, 2000, listOf(LyricsWord(1000, 2000, "啦啦"))))
        // The first and third lines are dropped as metadata, and the translation follows line two
        // with its start. End's word has no times, so it takes its line's 3000 to 3500 ms.
        assertEquals(
            "[00:01.000]<00:01.000>La<00:01.400>la<00:02.000>\n[00:01.000]啦啦\n[00:03.000]<00:03.000>End<00:03.500>",
            convertToLrc(orig, ts, LrcLyricType.ENHANCED, includeTranslation = true, filterMetadata = true),
        )
        // Without filtering, all four text rows stay; bare stamp rows end in "]" and are not
        // counted.
        assertEquals(4, convertToLrc(orig, ts, LrcLyricType.LINE, false, false).lines().count { !it.endsWith("]") })
    }

    @Test
    fun timeStrings() {
        // 1 h 2 min 3 s 4 ms: 3,600,000 + 120,000 + 3,000 + 4.
        assertEquals(3_723_004L, parseLyricTimeMs("1:02:03.004"))
        // The .05 fraction is 50 ms.
        assertEquals(62_050L, parseLyricTimeMs("01:02.05"))
        assertEquals(1_500L, parseLyricTimeMs("1500ms"))
        // 1.5 minutes is 90,000 ms.
        assertEquals(90_000L, parseLyricTimeMs("1.5m"))
        assertNull(parseLyricTimeMs(""))
        assertNull(parseLyricTimeMs("1:2x"))
        // Hours show once the time reaches one; a negative time formats as zero.
        assertEquals("1:00:00.000", formatLyricTime(3_600_000L))
        assertEquals("00:00.000", formatLyricTime(-5L))
    }
}
