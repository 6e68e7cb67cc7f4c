/*
 * Turns lyric text in either a Soda-style line format or LRC into `Lyrics` made of timed lines and
 * words. `parse` reads metadata tags from the original text, then sends each of the three inputs
 * through `parseTimedLyrics`, which picks `parseSoda` or `parseLrc`. When neither translation nor
 * romanization yields any lines, `separateEmbeddedTracks` splits the original lines into three
 * tracks wherever lines share a start time. LRC lines without an end get one from the next later
 * start. Soda lines take their ends from explicit durations, with the default constants filling
 * in.
 */
package com.example.LyricBox.lyrics.parser

import com.example.LyricBox.lyrics.models.Lyrics
import com.example.LyricBox.lyrics.models.LyricsLine
import com.example.LyricBox.lyrics.models.LyricsWord

object SodaLyricsParser {
    /**
     * Matches a whole line such as `[ar:Name]`; the key must begin with a letter, so a timestamp
     * like `[00:12.30]` never counts as a tag.
     */
    private val tagPattern = Regex("^\\[([A-Za-z][\\w-]*):([^]]*)]$")
    /**
     * Captures a line start and a line duration, both treated as milliseconds, then the body, as
     * in `[1500,3200]text`.
     */
    private val sodaLinePattern = Regex("^\\[(\\d+),(\\d+)](.*)$")
    /**
     * Each segment is `<offset,duration,n>text`; the third number is ignored, and the text runs up
     * to the next `<`.
     */
    private val sodaWordPattern = Regex("<(\\d+),(\\d+),\\d+>([^<]*)")
    /**
     * Group 1 is the opening bracket kind, 2 minutes, 3 two-digit seconds, 4 an optional fraction
     * after `.` or `:`; the closer may be `]` or `>` whatever the opener was.
     */
    private val lrcTimePattern = Regex("([\\[<])(\\d+):(\\d{2})(?:[.:](\\d{1,3}))?[\\]>]")
    /**
     * Fallback lengths in milliseconds, used when a word or line has no end, or a zero duration.
     */
    private const val DEFAULT_WORD_DURATION_MS = 300L
    private const val DEFAULT_LINE_DURATION_MS = 2_000L

    fun parse(
        original: String,
        translated: String = "",
        romanization: String = "",
    ): Lyrics {
        // Tags are read only from the original text.
        val tags = extractTags(original)
        
        // 自动侦测 Soda 或 LRC 格式并返回结构化时间轴
        val originalLines = parseTimedLyrics(original)
        val translatedLines = parseTimedLyrics(translated)
        val romanizationLines = parseTimedLyrics(romanization)

        // 未单独提供翻译和音译时，尝试从原文中拆分同一时间戳下的多行
        return if (translatedLines.isNotEmpty() || romanizationLines.isNotEmpty()) {
            Lyrics(
                tags = tags,
                originalLines = originalLines,
                translatedLines = translatedLines,
                romanizationLines = romanizationLines,
            )
        } else {
            val (origin, trans, roma) = separateEmbeddedTracks(originalLines)
            Lyrics(
                tags = tags,
                originalLines = origin,
                translatedLines = trans,
                romanizationLines = roma,
            )
        }
    }

    /**
     * On duplicate keys `toMap` keeps the last value.
     */
    private fun extractTags(original: String): Map<String, String> =
        original.lines()
            .mapNotNull { line ->
                tagPattern.matchEntire(line.trim())
                    ?.let { match -> match.groupValues[1] to match.groupValues[2].trim() }
            }
            .toMap()

    /**
     * 自动侦测并分发给具体格式解析器。
     */
    private fun parseTimedLyrics(raw: String): List<LyricsLine> {
        if (raw.isBlank()) return emptyList()
        // A single Soda-shaped line makes the whole input Soda; any LRC lines in it are then
        // dropped by `parseSodaLine`.
        val isSoda = raw.lines().any { sodaLinePattern.matches(it.trim()) }
        return if (isSoda) parseSoda(raw) else parseLrc(raw)
    }

    /**
     * 解析 LRC 歌词，支持一行多个 [ 时间戳以及 < 逐字时间戳。
     */
    private fun parseLrc(raw: String): List<LyricsLine> {
        val lyrics =
            raw.lines()
                .mapNotNull { rawLine ->
                    val line = rawLine.trim()
                    if (line.isEmpty() || tagPattern.matches(line)) return@mapNotNull null
                    val timeMatches =
                        lrcTimePattern
                            .findAll(line)
                            .toList()
                            .ifEmpty { return@mapNotNull null }

                    // Only `[` stamps mark line starts; `<` stamps mark word starts.
                    val startMatchesLrc = timeMatches.filter { it.groupValues[1] == "[" }
                    val lyricStartCandidates = startMatchesLrc.map { parseLrcTime(it) }

                    val wordMatches = timeMatches.filter { it.groupValues[1] == "<" }
                    // A word-timed line yields exactly one line, even if it carries several `[`
                    // stamps.
                    if (wordMatches.isNotEmpty()) {
                        // 行起点取第一个 [ 时间戳，没有则取首个时间戳
                        val currentLineStart = lyricStartCandidates.firstOrNull() 
                            ?: parseLrcTime(timeMatches.first())

                        val words =
                            wordMatches.mapIndexedNotNull { index, match ->
                                val wordStart = parseLrcTime(match)
                                // A word's text spans from after its stamp to the next `<` stamp,
                                // or to the end of the line; e.g.
                                // `[00:01.00]<00:01.00>Hel<00:01.50>lo` gives "Hel" 1000–1500 and
                                // "lo" 1500–1800.
                                val textStart = match.range.last + 1
                                val textEnd = wordMatches.getOrNull(index + 1)?.range?.first ?: line.length
                                val text = line.substring(textStart, textEnd)
                                // An empty segment, such as a trailing closing stamp, is dropped,
                                // but its time still serves as the previous word's end.
                                if (text.isEmpty()) {
                                    null
                                } else {
                                    LyricsWord(
                                        start = wordStart,
                                        end = wordMatches.getOrNull(index + 1)?.let(::parseLrcTime) ?: (wordStart + DEFAULT_WORD_DURATION_MS),
                                        text = text,
                                    )
                                }
                            }
                        if (words.isEmpty()) return@mapNotNull null
                        return@mapNotNull listOf(
                            LyricsLine(
                                start = currentLineStart,
                                end = words.maxOf { it.end ?: currentLineStart },
                                words = words,
                            ),
                        )
                    }

                    // 正文取最后一个时间戳之后的内容
                    val lastTimeMatch = timeMatches.last()
                    // All stamps left here are `[`; e.g. `[00:10.00][00:20.00]Chorus` becomes two
                    // "Chorus" lines, starting at 10000 and 20000.
                    val text = line.substring(lastTimeMatch.range.last + 1).trim()
                    if (text.isEmpty()) return@mapNotNull null

                    // 每个 [ 时间戳各生成一行
                    lyricStartCandidates.map { start ->
                        LyricsLine(
                            start = start,
                            end = null,
                            words = listOf(LyricsWord(start = start, end = null, text = text)),
                        )
                    }
                }
                .flatten()
                .sortedBy { it.start ?: Long.MAX_VALUE }

        // 没有结束时间的行以下一行起点前 10ms 或默认时长补齐
        return lyrics.mapIndexed { index, line ->
            if (line.end != null) return@mapIndexed line
            val start = line.start ?: 0L
            // Only a strictly later start counts, so repeated lines sharing a start time all reach
            // the next distinct time.
            val nextStart = lyrics.asSequence().drop(index + 1).mapNotNull { it.start }.firstOrNull { it > start }
            // E.g. start 10000 with next start 12500 gives end 12490; the last line gets start +
            // 2000.
            val end = nextStart?.let { maxOf(start, it - 10L) } ?: (start + DEFAULT_LINE_DURATION_MS)
            val adjustedWords = line.words.map { word ->
                if (word.end != null) word else word.copy(end = end)
            }
            line.copy(end = end, words = adjustedWords)
        }
    }

    private fun parseLrcTime(match: MatchResult): Long {
        val minutes = match.groupValues[2].toLongOrNull() ?: 0L
        val seconds = match.groupValues[3].toLongOrNull() ?: 0L
        val fractionText = match.groupValues[4]
        val fractionMs =
            when (fractionText.length) {
                0 -> 0L
                // One fraction digit means tenths and two mean hundredths; e.g. `[01:02.5]` gives
                // 62500 and `[01:02.05]` gives 62050.
                1 -> fractionText.toLong() * 100L
                2 -> fractionText.toLong() * 10L
                else -> fractionText.take(3).toLong()
            }
        return (minutes * 60L + seconds) * 1_000L + fractionMs
    }

    /**
     * Lines that do not match the Soda head pattern are dropped; the rest are sorted by start.
     */
    private fun parseSoda(raw: String): List<LyricsLine> {
        return raw
            .lines()
            .mapNotNull(::parseSodaLine)
            .sortedBy { line -> line.start ?: Long.MAX_VALUE }
    }

    private fun parseSodaLine(raw: String): LyricsLine? {
        val line = raw.trim()
        val headMatch = sodaLinePattern.matchEntire(line) ?: return null
        // A line whose start does not parse as a Long is skipped; a duration that fails to parse
        // becomes 0, which later means the default.
        val lineStart = headMatch.groupValues[1].toLongOrNull() ?: return null
        val lineDuration = headMatch.groupValues[2].toLongOrNull() ?: 0L
        val body = headMatch.groupValues[3]
        val wordMatches = sodaWordPattern.findAll(body).toList()
        val words =
            wordMatches
                .mapNotNull { match ->
                    val text = match.groupValues[3]
                    if (text.isEmpty()) return@mapNotNull null
                    val offset = match.groupValues[1].toLongOrNull() ?: 0L
                    val duration = match.groupValues[2].toLongOrNull() ?: 0L
                    // Word offsets are relative to the line start; e.g.
                    // `[1000,2000]<0,400,0>Hi<400,0,0>yo` gives "Hi" 1000–1400 and "yo" 1400–1700,
                    // since duration 0 falls back to 300.
                    val start = lineStart + offset
                    LyricsWord(
                        start = start,
                        end = start + duration.takeIf { it > 0L }.orDefault(DEFAULT_WORD_DURATION_MS),
                        text = text,
                    )
                }
                .ifEmpty {
                    // With no non-empty segments, the markers are stripped, keeping their text,
                    // and the whole body becomes one word spanning the line duration.
                    val text = body.replace(sodaWordPattern, "$3").trim()
                    if (text.isEmpty()) {
                        emptyList()
                    } else {
                        listOf(
                            LyricsWord(
                                start = lineStart,
                                end = lineStart + lineDuration.takeIf { it > 0L }.orDefault(DEFAULT_LINE_DURATION_MS),
                                text = text,
                            ),
                        )
                    }
                }
        if (words.isEmpty()) return null
        // The end is start plus duration (or the default), raised to the latest word end; e.g.
        // `[1000,500]` with a word ending at 1800 ends at 1800.
        return LyricsLine(
            start = lineStart,
            end = (lineStart + lineDuration.takeIf { it > 0L }.orDefault(DEFAULT_LINE_DURATION_MS))
                .coerceAtLeast(words.maxOf { word -> word.end ?: lineStart }),
            words = words,
        )
    }

    private fun Long?.orDefault(default: Long): Long = this ?: default

    /**
     * 若有多行共用同一起始时间，按时间分组拆分为原文、翻译和音译三条轨道。
     */
    private fun separateEmbeddedTracks(
        original: List<LyricsLine>,
    ): Triple<List<LyricsLine>, List<LyricsLine>, List<LyricsLine>> {
        // `groupBy` keeps first-appearance order, and a null start forms its own group.
        val timeGroups = original.groupBy { it.start }
        // The loop only checks whether any group has two or more lines; the first such group
        // triggers the split of every group and returns.
        for ((_, lines) in timeGroups) {
            if (lines.size < 2) continue
            val orig = mutableListOf<LyricsLine>()
            val trans = mutableListOf<LyricsLine>()
            val roma = mutableListOf<LyricsLine>()
            // Groups are ordered by start with null last, and each group's first line goes to the
            // original track.
            timeGroups.entries.sortedBy { it.key ?: Long.MAX_VALUE }.forEach { (_, grpLines) ->
                orig.add(grpLines.first())
                if (grpLines.size >= 3) {
                    // 三行及以上：第二行作音译，其余作翻译
                    roma.add(grpLines[1])
                    trans.addAll(grpLines.drop(2))
                } else if (grpLines.size == 2) {
                    // A pair means original plus translation.
                    trans.add(grpLines[1])
                }
            }
            return Triple(orig, trans, roma)
        }
        // With no shared start times the lines stay as the original, and the other two tracks are
        // empty.
        return Triple(original, emptyList(), emptyList())
    }
}
