/*
 * Checks the TTML lyrics parser and builder on one sample that has agents, a background vocal,
 * inline and metadata translations, a transliteration and song parts, then requires that parsing
 * the built output gives an equal result. A second test saves the parsed lines to the timing cache
 * and loads them back, then deletes the audio file and expects the draft to be gone. A third
 * covers line-timed TTML, the clock and offset time forms, and a blank paragraph.
 */
package com.example.LyricBox

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TtmlLyricsConverterTest {
    /**
     * In the sample, agent v1 has a name and v2 has none, iTunes metadata holds a translation for
     * L2 and a transliteration for L1, the first paragraph holds a nested background span and an
     * inline x-translation span, and the song part is spelled song-part in one div and songPart in
     * the other.
     */
    private val ttml = """
        <tt xmlns="http://www.w3.org/ns/ttml" xmlns:ttm="http://www.w3.org/ns/ttml#metadata"
            xmlns:itunes="http://music.apple.com/lyric-ttml-internal" xmlns:amll="http://www.example.com/ns/amll"
            xml:lang="ja" itunes:timing="Word">
          <head><metadata>
            <ttm:agent type="person" xml:id="v1"><ttm:name type="full">Aki</ttm:name></ttm:agent>
            <ttm:agent type="person" xml:id="v2"/>
            <amll:meta key="musicName" value="Song &amp; Dance"/>
            <iTunesMetadata xmlns="http://music.apple.com/lyric-ttml-internal">
              <songwriters><songwriter>Mika</songwriter></songwriters>
              <translations><translation xml:lang="en"><text for="L2">Night</text></translation></translations>
              <transliterations><transliteration xml:lang="ja-Latn"><text for="L1">
                <span begin="1.000" end="1.500">kimi</span></text></transliteration></transliterations>
            </iTunesMetadata>
          </metadata></head>
          <body><div begin="1.000" end="6.000" itunes:song-part="Verse">
            <p begin="00:01.000" end="00:03.000" ttm:agent="v1" itunes:key="L1"><span begin="00:01.000" end="00:01.500">君</span> <span begin="00:01.500" end="00:02.000">と</span><span ttm:role="x-bg" begin="00:02.000" end="00:03.000"><span begin="00:02.000" end="00:03.000">(oh)</span></span><span ttm:role="x-translation" xml:lang="zh-Hans">和你</span></p>
          </div><div itunes:songPart="Chorus">
            <p begin="00:04.000" end="00:06.000" ttm:agent="v2" itunes:key="L2"><span begin="00:04.000" end="00:06.000">夜</span></p>
          </div></body>
        </tt>
    """.trimIndent()

    @Test
    fun ttmlWithAgentsBackgroundAndTranslationParsesAndBuildsBack() {
        val parsed = parseTtmlLyrics(ttml)
        // Two paragraphs give three lines: the background span becomes its own line between the
        // main line and the v2 line.
        val (main, background, duet) = parsed.lyricLines
        // The space between the first two spans stays on the first word, which gives "君 ".
        assertEquals(listOf("君 ", "と"), main.timeUnits.map { it.text })
        // The L1 transliteration is attached to the first word as its fourth field, with the word
        // keeping the span's own times.
        assertEquals(LyricTimeUnit("君 ", "00:01.000", "00:01.500", "kimi"), main.timeUnits[0])
        assertEquals("和你" to listOf("zh-Hans"), main.translation to main.translationLanguages)
        // The background line takes its div's part, and the second div's songPart spelling is read
        // too.
        assertEquals(listOf("Verse", "Verse", "Chorus"), parsed.lyricLines.map { it.songPart })
        assertEquals(LyricAgentType.BACKGROUND to "v1", background.agentType to background.agentId)
        assertEquals("(oh)", background.text)
        // The v2 line reads as RIGHT, while the v1 main line's background child is BACKGROUND with
        // agent v1.
        assertEquals(LyricAgentType.RIGHT to "v2", duet.agentType to duet.agentId)
        assertEquals("Night" to listOf("en"), duet.translation to duet.translationLanguages)
        assertEquals(LyricAgentInfo("v1", LyricTtmlAgentType.PERSON, "Aki"), parsed.agents[0])
        assertEquals("ja" to "ja-Latn", parsed.metadata.xmlLang to parsed.metadata.transliterationLanguage)
        assertEquals(listOf("Song & Dance"), parsed.metadata.valuesFor("musicName"))
        assertEquals(listOf("Mika"), parsed.metadata.songwriterValues())

        // Building from the parsed lines, agents and metadata and then parsing again must give an
        // equal result, so the builder keeps everything the parser reads.
        val rebuilt = parseTtmlLyrics(buildTtmlLyrics(parsed.lyricLines, parsed.agents, parsed.metadata))
        assertEquals(parsed, rebuilt)
    }

    @Test
    fun timingDraftRestoresLineAgentTypesAndIsDroppedWithItsAudio() {
        val app = RuntimeEnvironment.getApplication()
        val parsed = parseTtmlLyrics(ttml)
        val audio = File(app.filesDir, "draft.mp3").apply { writeBytes(ByteArray(4)) }
        // The record carries the audio file's path, which the final checks rely on.
        val saved = LyricTimingCache.save(app, LyricTimingCacheRecord("", audio.path), parsed.lyricLines, parsed.metadata, parsed.agents)
        val loaded = LyricTimingCache.load(app, saved.id)!!
        // Only text, agent type and agent id are compared per line, the fields this test needs
        // restored.
        assertEquals(parsed.lyricLines.map { Triple(it.text, it.agentType, it.agentId) }, loaded.lyricLines.map { Triple(it.text, it.agentType, it.agentId) })
        assertEquals(parsed.agents, loaded.agents)
        // A stored type that names no agent type reads as LEFT.
        assertEquals(LyricAgentType.LEFT, LyricTimingCacheLine(agentType = "CHOIR").toLyricLine().agentType)

        // Once its audio file is gone, the draft no longer loads and no records are listed.
        audio.delete()
        assertNull(LyricTimingCache.load(app, saved.id))
        assertTrue(LyricTimingCache.records(app).isEmpty())
    }

    @Test
    fun lineTimingAndClockFormsAreRead() {
        // Line-timed input: the first paragraph has untimed text, an untimed span and an x-roman
        // span, and the second paragraph is only spaces, so it gives no line.
        val parsed = parseTtmlLyrics(
            """<tt xmlns="http://www.w3.org/ns/ttml" xmlns:ttm="http://www.w3.org/ns/ttml#metadata" xmlns:itunes="http://music.apple.com/lyric-ttml-internal" itunes:timing="Line">
              <body><p begin="1:02:03.5" end="75.25s" itunes:key="L1">Whole <span>line</span><span ttm:role="x-roman">hooru rain</span></p><p>   </p></body></tt>""",
        )
        // Times are normalised: "1:02:03.5" keeps its hour as 1:02:03.500, and "75.25s" becomes
        // 01:15.250 (75.25 s is 1 min 15.25 s); the words join into one unit, with the
        // romanization as its fourth field.
        assertEquals(listOf(LyricTimeUnit("Whole line", "1:02:03.500", "01:15.250", "hooru rain")), parsed.lyricLines.single().timeUnits)
        assertEquals(TtmlTimingMode.LINE, parsed.metadata.itunesTiming)
        // Built with no agents; the lines alone must come back unchanged after the round trip.
        val rebuilt = buildTtmlLyrics(parsed.lyricLines, emptyList(), parsed.metadata)
        assertEquals(parsed.lyricLines, parseTtmlLyrics(rebuilt).lyricLines)
    }
}
