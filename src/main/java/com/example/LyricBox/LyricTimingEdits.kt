package com.example.LyricBox

import androidx.annotation.StringRes
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * The timing editor's line edits. Each takes the lines and returns the new lines (null where the
 * edit cannot be made); the screen records each result in its undo history.
 */

/** The place of line lineIndex in the editor's list: the audio's header item comes first. */
internal fun lyricLineListItemIndex(parameters: LyricTimingScreenParameters, lineIndex: Int): Int =
    lineIndex.coerceAtLeast(0) + if (parameters.sourceAudioPath.isBlank()) 0 else 1

/** Gives the selected lines the song part (none for null) and records the change. */
internal fun applySelectedSongPart(
    lyricLines: MutableList<LyricLine>,
    selectedLines: MutableSet<Int>,
    undoRedoManager: UndoRedoManager?,
    updateUndoRedoState: () -> Unit,
    onLyricLinesChange: (List<LyricLine>) -> Unit,
    selectedSongPart: String?
) {
    for (index in selectedLines) {
        if (index in lyricLines.indices) lyricLines[index] = lyricLines[index].copy(songPart = selectedSongPart.orEmpty())
    }
    val result = lyricLines.toList()
    undoRedoManager?.saveState(result)
    updateUndoRedoState()
    onLyricLinesChange(result)
    selectedLines.clear()
}

/** Hides the sheet, then tells the caller it is gone. */
internal fun closeSheet(scope: CoroutineScope, sheetState: SheetState, onDismissSheet: () -> Unit) {
    scope.launch { sheetState.hide() }.invokeOnCompletion { if (!sheetState.isVisible) onDismissSheet() }
}

/** The song parts a line can belong to (TTML `itunes:song-part`); "" is none. */
internal val TTML_SONG_PART_OPTIONS = listOf(
    TtmlSongPartOption("", R.string.lyric_timing_song_part_none),
    TtmlSongPartOption("Intro", R.string.lyric_timing_song_part_intro),
    TtmlSongPartOption("Verse", R.string.lyric_timing_song_part_verse),
    TtmlSongPartOption("PreChorus", R.string.lyric_timing_song_part_pre_chorus),
    TtmlSongPartOption("Chorus", R.string.lyric_timing_song_part_chorus),
    TtmlSongPartOption("Refrain", R.string.lyric_timing_song_part_refrain),
    TtmlSongPartOption("Bridge", R.string.lyric_timing_song_part_bridge),
    TtmlSongPartOption("Instrumental", R.string.lyric_timing_song_part_instrumental),
    TtmlSongPartOption("Outro", R.string.lyric_timing_song_part_outro),
)

/** Who sings a line: its agent type and the agent id it is written with. */
internal data class TimingSingerRole(@StringRes val labelRes: Int, val agentType: LyricAgentType, val agentId: String)

internal val TIMING_SINGER_ROLES = listOf(
    TimingSingerRole(R.string.lyric_timing_agent_role_main, LyricAgentType.LEFT, DEFAULT_LYRIC_AGENT_ID_MAIN),
    TimingSingerRole(R.string.lyric_timing_agent_duet, LyricAgentType.RIGHT, DEFAULT_LYRIC_AGENT_ID_DUET),
    TimingSingerRole(R.string.lyric_timing_agent_role_background, LyricAgentType.BACKGROUND, DEFAULT_LYRIC_AGENT_ID_GROUP),
    TimingSingerRole(R.string.lyric_timing_agent_role_chorus, LyricAgentType.LEFT, DEFAULT_LYRIC_AGENT_ID_GROUP),
)

internal fun setLyricLineRole(lines: List<LyricLine>, index: Int, role: TimingSingerRole): List<LyricLine> =
    updateLine(lines, index) { it.copy(agentType = role.agentType, agentId = role.agentId) }

/** The translation languages a translation row can be marked with (`xml:lang`). */
internal val TRANSLATION_LANGUAGE_OPTIONS = listOf(
    TranslationLanguageOption("zh-Hans", R.string.lyric_timing_language_zh_hans),
    TranslationLanguageOption("zh-Hant", R.string.lyric_timing_language_zh_hant),
    TranslationLanguageOption("en", R.string.lyric_timing_language_en),
    TranslationLanguageOption("ja", R.string.lyric_timing_language_ja),
    TranslationLanguageOption("ja-Latn", R.string.lyric_timing_language_ja_latn),
    TranslationLanguageOption("ko", R.string.lyric_timing_language_ko),
    TranslationLanguageOption("ko-Latn", R.string.lyric_timing_language_ko_latn),
    TranslationLanguageOption("zh-Latn-pinyin", R.string.lyric_timing_language_zh_latn_pinyin),
    TranslationLanguageOption("zh-Latn-jyutping", R.string.lyric_timing_language_zh_latn_jyutping),
    TranslationLanguageOption("ar", R.string.lyric_timing_language_ar),
    TranslationLanguageOption("de", R.string.lyric_timing_language_de),
    TranslationLanguageOption("es", R.string.lyric_timing_language_es),
    TranslationLanguageOption("fr", R.string.lyric_timing_language_fr),
    TranslationLanguageOption("hi", R.string.lyric_timing_language_hi),
    TranslationLanguageOption("id", R.string.lyric_timing_language_id),
    TranslationLanguageOption("pt", R.string.lyric_timing_language_pt),
    TranslationLanguageOption("ru", R.string.lyric_timing_language_ru),
    TranslationLanguageOption("th", R.string.lyric_timing_language_th),
    TranslationLanguageOption("tr", R.string.lyric_timing_language_tr),
    TranslationLanguageOption("vi", R.string.lyric_timing_language_vi),
)

internal fun translationLanguageOption(code: String?): TranslationLanguageOption? =
    TRANSLATION_LANGUAGE_OPTIONS.firstOrNull { it.code.equals(code, ignoreCase = true) }

private fun updateLine(lines: List<LyricLine>, index: Int, change: (LyricLine) -> LyricLine): List<LyricLine> =
    lines.mapIndexed { i, line -> if (i == index) change(line) else line }

private fun updateUnit(lines: List<LyricLine>, lineIndex: Int, unitIndex: Int, change: (LyricTimeUnit) -> LyricTimeUnit) =
    updateLine(lines, lineIndex) { line ->
        line.copy(timeUnits = line.timeUnits.mapIndexed { i, unit -> if (i == unitIndex) change(unit) else unit })
    }

/**
 * Line index cut at the line breaks of edited, its text with breaks put in. Where the text is
 * otherwise the same, the words keep their times (a word cut in two keeps its start in the first
 * piece and its end in the second); where it was changed, each new line is one untimed word, the
 * first starting and the last ending where the line did. The translation stays with the first
 * line. Null for fewer than two non-blank lines.
 */
internal fun splitLyricLine(lines: List<LyricLine>, index: Int, edited: String): List<LyricLine>? {
    val line = lines.getOrNull(index) ?: return null
    val parts = edited.split('\n').filter { it.isNotBlank() }
    if (parts.size < 2) return null
    val pieces = if (parts.joinToString("") == line.text) {
        cutUnits(line.timeUnits, parts.map { it.length })
    } else {
        parts.mapIndexed { i, part ->
            listOf(
                LyricTimeUnit(
                    part.trim(),
                    if (i == 0) line.timeUnits.firstOrNull()?.startTime.orEmpty() else "",
                    if (i == parts.lastIndex) line.timeUnits.lastOrNull()?.endTime.orEmpty() else ""
                )
            )
        }
    }
    val newLines = pieces.mapIndexed { i, units ->
        if (i == 0) line.copy(timeUnits = units)
        else line.copy(timeUnits = units, translation = "", lineKey = "", translationLanguages = emptyList())
    }
    return lines.take(index) + newLines + lines.drop(index + 1)
}

private fun cutUnits(units: List<LyricTimeUnit>, lengths: List<Int>): List<List<LyricTimeUnit>> {
    val result = mutableListOf<List<LyricTimeUnit>>()
    var current = mutableListOf<LyricTimeUnit>()
    var part = 0
    var remaining = lengths.first()
    val queue = ArrayDeque(units)
    while (queue.isNotEmpty()) {
        val unit = queue.removeFirst()
        if (unit.text.length <= remaining) {
            current += unit
            remaining -= unit.text.length
        } else {
            val cut = remaining
            current += unit.copy(
                text = unit.text.take(cut), endTime = "",
                charTransliterations = unit.charTransliterations.filterKeys { it < cut }
            )
            queue.addFirst(
                unit.copy(
                    text = unit.text.drop(cut), startTime = "", transliteration = "",
                    charTransliterations = unit.charTransliterations.filterKeys { it >= cut }.mapKeys { it.key - cut }
                )
            )
            remaining = 0
        }
        if (remaining == 0 && part < lengths.lastIndex) {
            result += current
            current = mutableListOf()
            remaining = lengths[++part]
        }
    }
    result += current
    return result
}

/** Line index and the line after it as one line; their translations joined. */
internal fun mergeLyricLineWithNext(lines: List<LyricLine>, index: Int): List<LyricLine>? {
    val line = lines.getOrNull(index) ?: return null
    val next = lines.getOrNull(index + 1) ?: return null
    val merged = line.copy(
        timeUnits = line.timeUnits + next.timeUnits,
        translation = listOf(line.translation, next.translation).filter { it.isNotBlank() }.joinToString(" ")
    )
    return lines.take(index) + merged + lines.drop(index + 2)
}

/** Line from put at position to (a position of the list without it). */
internal fun moveLyricLine(lines: List<LyricLine>, from: Int, to: Int): List<LyricLine> {
    if (from !in lines.indices) return lines
    val result = lines.toMutableList()
    val line = result.removeAt(from)
    result.add(to.coerceIn(0, result.size), line)
    return result
}

internal fun deleteLyricLines(lines: List<LyricLine>, indices: Set<Int>): List<LyricLine> =
    lines.filterIndexed { index, _ -> index !in indices }

/** A word's start and end from typed times ("mm:ss.SSS", blank for none); null where one is not a time. */
internal fun setLyricUnitTimes(lines: List<LyricLine>, lineIndex: Int, unitIndex: Int, start: String, end: String): List<LyricLine>? {
    fun normalized(text: String): String? =
        if (text.isBlank()) "" else parseLyricTimeMs(text)?.let(::formatLyricTime)
    val startTime = normalized(start) ?: return null
    val endTime = normalized(end) ?: return null
    return updateUnit(lines, lineIndex, unitIndex) { it.copy(startTime = startTime, endTime = endTime) }
}

/** A line's translation and its language (none for null). */
internal fun setLyricLineTranslation(lines: List<LyricLine>, index: Int, translation: String, language: String?): List<LyricLine> =
    updateLine(lines, index) {
        it.copy(translation = translation.trim(), translationLanguages = listOfNotNull(language?.takeIf(String::isNotBlank)))
    }

/** Every translated line marked with language; null when no line has a translation. */
internal fun applyTranslationLanguageToAll(lines: List<LyricLine>, language: String): List<LyricLine>? {
    if (lines.none { it.translation.isNotBlank() }) return null
    return lines.map { if (it.translation.isBlank()) it else it.copy(translationLanguages = listOf(language)) }
}

/** The rows of text as the translations of the lines, in order; a blank row leaves a line without one. */
internal fun applyTranslationsByText(lines: List<LyricLine>, text: String): List<LyricLine> {
    val rows = text.lines()
    return lines.mapIndexed { index, line -> line.copy(translation = rows.getOrNull(index)?.trim().orEmpty()) }
}

/** A word's transliteration: the whole one and the per-character ones (blank ones dropped). */
internal fun setLyricUnitTransliteration(
    lines: List<LyricLine>, lineIndex: Int, unitIndex: Int, whole: String, perChar: Map<Int, String>
): List<LyricLine> = updateUnit(lines, lineIndex, unitIndex) { unit ->
    unit.copy(transliteration = whole.trim(), charTransliterations = perChar.mapValues { it.value.trim() }.filterValues { it.isNotEmpty() })
}

/** Every word's text and translation through convert (simplified / traditional Chinese). */
internal fun convertLyricLinesText(lines: List<LyricLine>, indices: Set<Int>, convert: (String) -> String): List<LyricLine> =
    lines.mapIndexed { index, line ->
        if (index !in indices) line
        else line.copy(timeUnits = line.timeUnits.map { it.copy(text = convert(it.text)) }, translation = convert(line.translation))
    }

/**
 * Plain text as lines, one per non-blank row. With the special prefixes, a row starting with
 * "v2:" is a duet line, "bg:" a background line and "v1:" a main line (the prefix is dropped).
 * With word split, the separator parts a row into words; otherwise each Latin word (with the
 * space after it) and each other character is a word.
 */
internal fun parsePlainTextLyrics(text: String, config: PlainTextImportConfig): List<LyricLine> =
    text.lines().map { it.trim() }.filter { it.isNotEmpty() }.mapNotNull { row ->
        var body = row
        var type = LyricAgentType.LEFT
        if (config.enableSpecialPrefixRecognition) {
            PLAIN_TEXT_PREFIXES.firstOrNull { row.startsWith(it.first, ignoreCase = true) }?.let { (prefix, prefixType) ->
                body = row.substring(prefix.length).trim()
                type = prefixType
            }
        }
        val words = if (config.enableWordSplit && config.wordSplitSeparator.isNotEmpty()) {
            body.split(config.wordSplitSeparator).filter { it.isNotEmpty() }
        } else {
            plainTextWordPattern.findAll(body).map { it.value }.toList()
        }
        words.takeIf { it.isNotEmpty() }?.let { LyricLine(it.map { word -> LyricTimeUnit(word, "", "") }, agentType = type) }
    }

private val PLAIN_TEXT_PREFIXES = listOf("v1:" to LyricAgentType.LEFT, "v2:" to LyricAgentType.RIGHT, "bg:" to LyricAgentType.BACKGROUND)
private val plainTextWordPattern = Regex("[\\p{IsLatin}\\p{Nd}'’-]+\\s*|\\S\\s*")
