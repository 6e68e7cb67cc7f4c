package com.example.LyricBox

import com.example.LyricBox.lyrics.models.Lyrics
import com.example.LyricBox.lyrics.models.LyricsLine

/**
 * The LRC forms: LINE `[00:01.000]Hello world`, WORD `[00:01.000]Hello [00:01.500]world[00:02.000]`
 * and ENHANCED `[00:01.000]<00:01.000>Hello <00:01.500>world<00:02.000>`.
 */
enum class LrcLyricType {
    LINE,
    WORD,
    ENHANCED,
}

private const val LRC_TIME = "(\\d+:\\d{1,2}(?:[.:]\\d{1,3})?)"
private val lrcRowPattern = Regex("^((?:\\[$LRC_TIME])+)(.*)$")
private val lrcRowStampPattern = Regex("\\[$LRC_TIME]")
private val lrcWordStampPattern = Regex("[\\[<]$LRC_TIME[\\]>]")

private fun lrcTimeMs(stamp: String): Long? = parseLyricTimeMs(stamp.replace(Regex(":(\\d{1,2}):(\\d{1,3})$"), ":$1.$2"))

/**
 * Splits LRC text into rows, one per line stamp ("[00:01][00:05]Hi" gives two), sorted by time.
 * A row whose stamp equals the previous lyric row's is a translation. A stamp with no text ends
 * the line before it. Tag rows ("[ti:Title]") and untimed rows are skipped.
 */
fun parseLrcLines(text: String): List<ParsedLine> {
    data class Row(val timeMs: Long, val body: String)

    val rows = text.lines().flatMap { raw ->
        val match = lrcRowPattern.matchEntire(raw.trim()) ?: return@flatMap emptyList()
        val body = match.groupValues[3]
        val stamps = lrcRowStampPattern.findAll(match.groupValues[1]).mapNotNull { lrcTimeMs(it.groupValues[1]) }.toList()
        // A word-timed row keeps only its first line stamp.
        if (lrcWordStampPattern.containsMatchIn(body)) listOf(Row(stamps.first(), body)) else stamps.map { Row(it, body) }
    }.sortedBy { it.timeMs }

    val result = mutableListOf<ParsedLine>()
    for (row in rows) {
        val units = parseLrcRowUnits(row.timeMs, row.body)
        val lineTime = formatLyricTime(row.timeMs)
        val previous = result.lastOrNull { !it.isTranslation }
        if (units.isEmpty()) {
            // An empty row ends the line before it.
            if (previous != null && previous.timeUnits.last().endTime.isBlank()) {
                val index = result.indexOf(previous)
                result[index] = previous.copy(timeUnits = previous.timeUnits.withLastEnd(lineTime))
            }
            continue
        }
        val isTranslation = previous != null && previous.lineTime == lineTime
        result += ParsedLine(
            lineTime = lineTime,
            agentType = LyricAgentType.LEFT,
            timeUnits = units,
            lineText = units.joinToString("") { it.text },
            isTranslation = isTranslation,
        )
    }
    return result
}

private fun List<LyricTimeUnit>.withLastEnd(endTime: String): List<LyricTimeUnit> =
    dropLast(1) + last().copy(endTime = endTime)

/** Units of one row body: text before the first word stamp starts at the row time. */
private fun parseLrcRowUnits(rowMs: Long, body: String): List<LyricTimeUnit> {
    val units = mutableListOf<LyricTimeUnit>()
    val stamps = lrcWordStampPattern.findAll(body).toList()
    val leading = body.substring(0, stamps.firstOrNull()?.range?.first ?: body.length)
    if (stamps.isEmpty()) {
        val line = leading.trim()
        return if (line.isEmpty()) emptyList() else listOf(LyricTimeUnit(line, formatLyricTime(rowMs), ""))
    }
    if (leading.isNotBlank()) units += LyricTimeUnit(leading.trimStart(), formatLyricTime(rowMs), "")
    stamps.forEachIndexed { index, stamp ->
        val time = lrcTimeMs(stamp.groupValues[1])?.let(::formatLyricTime) ?: return@forEachIndexed
        val textEnd = stamps.getOrNull(index + 1)?.range?.first ?: body.length
        val text = body.substring(stamp.range.last + 1, textEnd)
        if (units.isNotEmpty() && units.last().endTime.isBlank()) {
            units[units.lastIndex] = units.last().copy(endTime = time)
        }
        if (text.isNotEmpty()) units += LyricTimeUnit(text, time, "")
    }
    if (units.isNotEmpty()) units[units.lastIndex] = units.last().let { it.copy(text = it.text.trimEnd()) }
    return units.filter { it.text.isNotEmpty() }
}

/**
 * Parses LRC (any of the three forms) into lines: translation rows join the line before them, and
 * a unit with no end ends where the next line starts.
 */
fun parseLrcLyrics(text: String): LyricParseResult {
    val lines = mutableListOf<LyricLine>()
    for (parsed in parseLrcLines(text)) {
        if (parsed.isTranslation && lines.isNotEmpty()) {
            val last = lines.last()
            lines[lines.lastIndex] = last.copy(
                translation = if (last.translation.isEmpty()) parsed.lineText else last.translation + "\n" + parsed.lineText,
            )
        } else {
            lines += LyricLine(timeUnits = parsed.timeUnits, agentType = parsed.agentType)
        }
    }
    val filled = lines.mapIndexed { index, line ->
        val nextStart = lines.getOrNull(index + 1)?.timeUnits?.first()?.startTime
        if (line.timeUnits.last().endTime.isBlank() && nextStart != null) {
            line.copy(timeUnits = line.timeUnits.withLastEnd(nextStart))
        } else {
            line
        }
    }
    return LyricParseResult(lyrics = filled.map { it.text }, lyricLines = filled)
}

/**
 * Parses any lyric text the editor imports: TTML, LRC (line, word or enhanced), or plain text
 * (one untimed line per non-blank row).
 */
fun parseLyricContent(content: String): LyricParseResult {
    if (isTtmlContent(content)) return parseTtmlLyrics(content)
    if (content.lines().any { lrcRowPattern.matches(it.trim()) }) return parseLrcLyrics(content)
    val lines = content.lines().map { it.trim() }.filter { it.isNotEmpty() }
        .map { LyricLine(timeUnits = listOf(LyricTimeUnit(it, "", ""))) }
    return LyricParseResult(lyrics = lines.map { it.text }, lyricLines = lines)
}

/**
 * Builds LRC text. Lines without a start time are left out; a translation follows its line as
 * rows with the same stamp; a gap before the next line (or the end of the last) is written as an
 * empty row at the line's end.
 */
fun buildLrcLyrics(lines: List<LyricLine>, type: LrcLyricType, includeTranslation: Boolean = true): String {
    val timed = lines.filter { it.startMs != null && it.text.isNotBlank() }
    return buildString {
        timed.forEachIndexed { index, line ->
            val start = line.startMs ?: return@forEachIndexed
            val stamp = "[${formatLyricTime(start)}]"
            append(stamp)
            when (type) {
                LrcLyricType.LINE -> append(line.text.trim())
                LrcLyricType.WORD, LrcLyricType.ENHANCED -> appendWordUnits(line.timeUnits, type)
            }
            append('\n')
            if (includeTranslation && line.translation.isNotBlank()) {
                line.translation.lines().filter { it.isNotBlank() }.forEach { append(stamp).append(it.trim()).append('\n') }
            }
            val end = line.endMs
            if (type == LrcLyricType.LINE && end != null && end != timed.getOrNull(index + 1)?.startMs) {
                append("[${formatLyricTime(end)}]\n")
            }
        }
    }.trimEnd('\n')
}

private fun StringBuilder.appendWordUnits(units: List<LyricTimeUnit>, type: LrcLyricType) {
    val (open, close) = if (type == LrcLyricType.WORD) "[" to "]" else "<" to ">"
    var previousEnd: Long? = null
    units.forEachIndexed { index, unit ->
        val start = unit.startMs
        if (previousEnd != null && start != null && start != previousEnd) {
            append(open).append(formatLyricTime(previousEnd!!)).append(close)
        }
        // In WORD form the line stamp is the first unit's stamp.
        if (start != null && (index > 0 || type == LrcLyricType.ENHANCED)) {
            append(open).append(formatLyricTime(start)).append(close)
        }
        append(unit.text)
        previousEnd = unit.endMs
    }
    previousEnd?.let { append(open).append(formatLyricTime(it)).append(close) }
}

/**
 * Search-result lines to editable lines: each word a unit, the translation the translated line
 * with the same start.
 */
fun lyricsLinesToLyricLines(origLines: List<LyricsLine>, tsLines: List<LyricsLine> = emptyList()): List<LyricLine> =
    origLines.filter { it.words.isNotEmpty() }.map { line ->
        LyricLine(
            timeUnits = line.words.mapIndexed { index, word ->
                val start = word.start ?: line.start.takeIf { index == 0 }
                val end = word.end ?: line.end.takeIf { index == line.words.lastIndex }
                LyricTimeUnit(word.text, start?.let(::formatLyricTime).orEmpty(), end?.let(::formatLyricTime).orEmpty())
            },
            translation = tsLines.firstOrNull { it.start != null && it.start == line.start }
                ?.words?.joinToString("") { it.text }.orEmpty(),
        )
    }

fun Lyrics.toLyricLines(): List<LyricLine> = lyricsLinesToLyricLines(orig, ts)

/**
 * LRC text of search-result lines. With filterMetadata, a first line containing "-" (a title
 * line) and lines containing a colon (credits) are left out, as the batch lyric match does for
 * its plain text.
 */
fun convertToLrc(
    origLines: List<LyricsLine>,
    tsLines: List<LyricsLine>,
    lyricType: LrcLyricType,
    includeTranslation: Boolean,
    filterMetadata: Boolean,
): String {
    var lines = lyricsLinesToLyricLines(origLines, tsLines)
    if (filterMetadata) {
        lines = lines.filterIndexed { index, line ->
            val text = line.text.trim()
            !(index == 0 && text.contains("-")) && !text.contains(":") && !text.contains("\uff1a")
        }
    }
    return buildLrcLyrics(lines, lyricType, includeTranslation)
}

/** A line as the desktop lyric's plain-text row. */
fun LyricLine.toPlainTextLyricLine(): PlainTextLyricLine =
    PlainTextLyricLine(
        beginTime = timeUnits.firstOrNull()?.startTime.orEmpty(),
        endTime = timeUnits.lastOrNull()?.endTime.orEmpty(),
        text = text,
        translation = translation,
    )
