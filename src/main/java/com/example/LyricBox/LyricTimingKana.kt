package com.example.LyricBox

import android.icu.text.Transliterator
import java.text.Normalizer

/*
 * Transliteration of Japanese lines. Recognition lays a romaji row over a line: each kana (with
 * the small kana after it) is an anchor that must match one of its romaji spellings, and each run
 * of other characters (kanji) takes the romaji between its anchors. Romaji to kana turns the
 * words' romaji transliterations into hiragana.
 */

private val kanaToLatin by lazy { Transliterator.getInstance("Katakana-Hiragana; Hiragana-Latin") }
private val latinToHiragana by lazy { Transliterator.getInstance("Latin-Hiragana") }

private const val SMALL_KANA = "ゃゅょぁぃぅぇぉゎャュョァィゥェォヮ"
private const val SOKUON = "っッ"
private const val LONG_VOWEL = 'ー'

internal fun isKana(char: Char): Boolean = char in '\u3041'..'\u309F' || char in '\u30A0'..'\u30FF'

/** Lower-case ASCII letters of a romaji text (marks and macrons dropped: "Tōkyō e" gives "tokyoe"). */
private fun romajiLetters(text: String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD).lowercase().filter { it in 'a'..'z' }

private fun kanaAnchor(chars: List<LyricCharRef>): KanaAnchor {
    val kana = chars.joinToString("") { it.char.toString() }
    val candidates = when {
        kana.length == 1 && kana[0] in SOKUON -> ("bcdfghjkmnprstvwyz".map { it.toString() } + "").toSet()
        kana.length == 1 && kana[0] == LONG_VOWEL -> setOf("", "a", "i", "u", "e", "o")
        else -> {
            val romaji = romajiLetters(kanaToLatin.transliterate(kana))
            val spellings = mutableSetOf(romaji)
            spellings += romaji.replace("shi", "si").replace("chi", "ti").replace("tsu", "tu").replace("fu", "hu").replace("ji", "zi")
            when (romaji) {
                "ha" -> spellings += "wa"
                "he" -> spellings += "e"
                "wo" -> spellings += "o"
                "n" -> spellings += "m"
            }
            spellings
        }
    }
    return KanaAnchor(chars, kana, candidates)
}

/** The line's letters as kana anchors and runs of other characters, in order. */
private fun kanaSegments(chars: List<LyricCharRef>): List<Any> {
    val segments = mutableListOf<Any>()
    for (ref in chars) {
        val last = segments.lastOrNull()
        when {
            !isKana(ref.char) ->
                if (last is NonKanaSegment) segments[segments.lastIndex] = NonKanaSegment(last.chars + ref)
                else segments += NonKanaSegment(listOf(ref))
            ref.char in SMALL_KANA && last is KanaAnchor -> segments[segments.lastIndex] = kanaAnchor(last.chars + ref)
            else -> segments += kanaAnchor(listOf(ref))
        }
    }
    return segments
}

/**
 * The line with the romaji of romajiRow on its characters (a run of kanji keeps its romaji on its
 * first character) and each word's transliteration their join; null when the line has no kana or
 * the row does not fit it.
 */
internal fun recognizeLineTransliteration(line: LyricLine, romajiRow: String): LyricLine? {
    val chars = line.timeUnits.flatMapIndexed { unitIndex, unit ->
        unit.text.mapIndexed { charIndex, char -> LyricCharRef(unitIndex, charIndex, char) }
    }.filter { it.char.isLetterOrDigit() }
    if (chars.none { isKana(it.char) }) return null
    val segments = kanaSegments(chars)
    val target = romajiLetters(romajiRow)
    if (target.isEmpty()) return null
    val memo = HashMap<Pair<Int, Int>, List<String>?>()
    fun match(segment: Int, position: Int): List<String>? {
        if (segment == segments.size) return if (position == target.length) emptyList() else null
        val key = segment to position
        if (key in memo) return memo[key]
        val options = when (val current = segments[segment]) {
            is KanaAnchor -> current.romajiCandidates.sortedByDescending { it.length }.filter { target.startsWith(it, position) }
            else -> (position + 1..target.length).map { target.substring(position, it) }
        }
        val result = options.firstNotNullOfOrNull { option -> match(segment + 1, position + option.length)?.let { listOf(option) + it } }
        memo[key] = result
        return result
    }
    val assigned = match(0, 0) ?: return null
    val perUnit = mutableMapOf<Int, MutableMap<Int, String>>()
    segments.forEachIndexed { index, segment ->
        val first = (if (segment is KanaAnchor) segment.chars else (segment as NonKanaSegment).chars).first()
        if (assigned[index].isNotEmpty()) perUnit.getOrPut(first.unitIndex) { sortedMapOf() }[first.charIndex] = assigned[index]
    }
    return line.copy(timeUnits = line.timeUnits.mapIndexed { unitIndex, unit ->
        val map = perUnit[unitIndex].orEmpty()
        unit.copy(transliteration = map.values.joinToString(""), charTransliterations = map)
    })
}

/**
 * Recognizes each line's transliteration from the first of its translation rows that fits (that
 * row is taken out of the translation); returns the lines and how many were recognized.
 */
internal fun recognizeTransliterations(lines: List<LyricLine>): Pair<List<LyricLine>, Int> {
    var count = 0
    val result = lines.map { line ->
        val rows = line.translation.lines()
        rows.indices.firstNotNullOfOrNull { row -> recognizeLineTransliteration(line, rows[row])?.let { row to it } }
            ?.let { (row, recognized) ->
                count++
                recognized.copy(
                    translation = rows.filterIndexed { index, _ -> index != row }.joinToString("\n"),
                    translationLanguages = if (line.translationLanguages.size == rows.size) {
                        line.translationLanguages.filterIndexed { index, _ -> index != row }
                    } else {
                        line.translationLanguages
                    }
                )
            } ?: line
    }
    return result to count
}

/** The romaji transliterations of the Japanese lines (those with kana) as hiragana; null when no line is Japanese. */
internal fun romajiTransliterationsToKana(lines: List<LyricLine>): List<LyricLine>? {
    if (lines.none { line -> line.text.any(::isKana) }) return null
    return lines.map { line ->
        if (line.text.none(::isKana)) return@map line
        line.copy(timeUnits = line.timeUnits.map { unit ->
            unit.copy(
                transliteration = latinToHiragana.transliterate(unit.transliteration.lowercase()),
                charTransliterations = unit.charTransliterations.mapValues { latinToHiragana.transliterate(it.value.lowercase()) }
            )
        })
    }
}
