package com.example.LyricBox

import com.example.LyricBox.lyrics.models.LyricsLine
import com.example.LyricBox.lyrics.models.LyricsWord
import com.example.LyricBox.lyrics.parser.SodaLyricsParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SodaLyricsParserTest {
    @Test
    fun sodaTextParsesToLyrics() {
        val lyrics = SodaLyricsParser.parse(
            "[ti:Song]\n[1000,3000]<0,500,0>Hel<500,0,0>lo\n[5000,0]plain",
            translated = "[00:01.00]你好",
        )
        assertEquals(mapOf("ti" to "Song"), lyrics.tags)
        assertEquals(
            LyricsLine(1000, 4000, listOf(LyricsWord(1000, 1500, "Hel"), LyricsWord(1500, 1800, "lo"))),
            lyrics.orig[0],
        )
        // A line without word tags is one word over the default two seconds.
        assertEquals(LyricsLine(5000, 7000, listOf(LyricsWord(5000, 7000, "plain"))), lyrics.orig[1])
        assertEquals(LyricsLine(1000, 3000, listOf(LyricsWord(1000, 3000, "你好"))), lyrics.ts.single())
        // The bridge to editable lines matches the translation by start time.
        assertEquals("你好", lyrics.toLyricLines()[0].translation)
    }

    @Test
    fun lrcWithSharedStampsSplitsIntoTracks() {
        val lyrics = SodaLyricsParser.parse("[00:01.00]原文\n[00:01.00]roma\n[00:01.00]译文\n[00:03.5]<00:03.50>A <00:04.00>B")
        assertEquals(listOf("原文", "A B"), lyrics.orig.map { line -> line.words.joinToString("") { it.text } })
        // A row ends 10 ms before the next later stamp, so rows sharing a stamp end together.
        assertEquals(LyricsWord(1000, 3490, "roma"), lyrics.roma.single().words.single())
        assertEquals(LyricsWord(1000, 3490, "译文"), lyrics.ts.single().words.single())
        assertEquals(LyricsWord(4000, 4300, "B"), lyrics.orig[1].words[1])
    }
}
