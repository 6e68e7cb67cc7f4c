/*
 * Turns one timed lyric line into a canvas drawing that is redrawn as the playback time moves.
 * LyricLineView works out whether the line is current or played, picks its colours and alignment,
 * and chooses the word list for the display mode (per-character, respaced or as timed, with Arabic
 * syllables merged). PreviewCanvasLyricLine measures those words into rows through
 * getOrPutPreviewCanvasLineLayouts and derives per-row lift and glow timing in
 * buildLyricLineRenderData. On each draw it paints every word in the inactive colour, then
 * repaints the sung part in the active colour inside a clip. The two layout caches are
 * process-wide maps, and every read and write of them is done while holding the map's own lock.
 */
package com.example.LyricBox

import android.graphics.Typeface
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.ceil
import kotlin.math.sin

/*
 * The karaoke line renderer of the lyric preview (LyricLineView) and the layout helpers it and the
 * layout prewarm share: word layouts measured once per line, font and width and kept in small
 * caches, so a line that scrolls back into view is not measured again.
 */

private const val PREVIEW_LAYOUT_CACHE_SIZE = 256

/**
 * Access-ordered LinkedHashMap: each read moves the entry to the end, and once a put takes the
 * size past 256 the least recently read entry is evicted.
 */
private fun <K, V> lruCache(): MutableMap<K, V> = object : LinkedHashMap<K, V>(64, 0.75f, true) {
    // Called after each put; returning true drops the eldest entry, so the map stays at no more
    // than PREVIEW_LAYOUT_CACHE_SIZE entries.
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > PREVIEW_LAYOUT_CACHE_SIZE
}

/**
 * Wrapped translation text keyed by text, font size, weight, family and width; shared across lines
 * and recompositions.
 */
private val previewLineWrapCache = lruCache<PreviewLineWrapCacheKey, String>()
/**
 * Measured row layouts of a word list; a hit skips all text measurement for the line.
 */
private val previewCanvasLayoutCache = lruCache<PreviewCanvasLayoutCacheKey, List<List<NewPreviewWordLayout>>>()

/**
 * Out-of-range weights are clamped rather than rejected, e.g. 950 becomes 900 and 50 becomes 100.
 */
internal fun mapComposeFontWeight(weight: Int): FontWeight = FontWeight(weight.coerceIn(100, 900))

/** Keeps a transliteration size between 8 and 40 sp; anything else (NaN too) becomes the default. */
internal fun normalizeTransliterationFontSizeSp(sizeSp: Float): Float =
    if (sizeSp in 8f..40f) sizeSp else LyricPreviewActivity.DEFAULT_TRANSLITERATION_FONT_SIZE_SP

/** Translation size against the lyric size for the small / medium / large setting. */
internal fun resolveTranslationFontSizeRatio(mode: Int): Float = when (mode) {
    // Setting 0 gives half the lyric size, so a 24 sp line gets 12 sp translations.
    0 -> 0.5f
    // Setting 2 is the large size; 1 and any unknown value fall through to 0.6.
    2 -> 0.75f
    else -> 0.6f
}

/**
 * Any speed mode other than the fast and very fast constants, including unknown ones, uses the
 * slow duration.
 */
internal fun resolveAutoScrollAnimationDurationMs(speedMode: Int): Int = when (speedMode) {
    LyricPreviewActivity.AUTO_SCROLL_SPEED_FAST -> LyricPreviewActivity.AUTO_SCROLL_FAST_DURATION_MS
    LyricPreviewActivity.AUTO_SCROLL_SPEED_VERY_FAST -> LyricPreviewActivity.AUTO_SCROLL_VERY_FAST_DURATION_MS
    else -> LyricPreviewActivity.AUTO_SCROLL_SLOW_DURATION_MS
}

/**
 * A multi-line translation gives one entry per non-blank line; an empty translation gives an empty
 * list and no Text is drawn.
 */
internal fun getDisplayablePreviewTranslationLines(line: NewPreviewLyricLine): List<String> =
    line.translation.lines().map { it.trim() }.filter { it.isNotEmpty() }

/**
 * Either a word-level transliteration or per-character ones is enough for the line to reserve a
 * transliteration row.
 */
internal fun hasDisplayablePreviewTransliteration(words: List<NewPreviewLyricWord>): Boolean =
    words.any { it.transliteration.isNotBlank() || it.charTransliterations.isNotEmpty() }

/**
 * Tests the character against a fixed set of code-point ranges; a line counts as Arabic when any
 * one of its characters matches.
 */
private fun isArabicChar(c: Char): Boolean =
    c in '\u0600'..'\u06FF' || c in '\u0750'..'\u077F' || c in '\u08A0'..'\u08FF' || c in '\uFB50'..'\uFDFF' || c in '\uFE70'..'\uFEFF'

/**
 * Used for the CJK flag of glow, for the line-level CJK check and to keep CJK letters out of Latin
 * word runs.
 */
private fun isCjkChar(c: Char): Boolean =
    c in '\u3040'..'\u30FF' || c in '\u3400'..'\u4DBF' || c in '\u4E00'..'\u9FFF' || c in '\uAC00'..'\uD7AF' || c in '\uF900'..'\uFAFF'

/**
 * One Arabic character anywhere in the line is enough; mixed-script lines are treated as Arabic
 * too.
 */
internal fun isArabicPreviewLyricLine(line: NewPreviewLyricLine): Boolean =
    line.words.any { word -> word.text.any(::isArabicChar) }

/**
 * A line sung as a whole: one timed unit, or units that all start together (LRC lines). The first
 * line also counts when none of its units has a length (a title line before the song).
 */
internal fun isLineByLineLyric(line: NewPreviewLyricLine, isFirst: Boolean): Boolean =
    line.words.size <= 1 || line.words.all { it.begin == line.words[0].begin } ||
        (isFirst && line.words.all { it.duration <= 0L })

/**
 * Whether the next main line (background vocals skipped) is sung on the duet side as drawn: an
 * Arabic line in a left-to-right layout is drawn mirrored.
 */
internal fun getNextLineIsDuet(processedLines: List<NewPreviewLyricLine>, currentIndex: Int, layoutDirection: LayoutDirection): Boolean {
    // Skips background and interlude lines; with no later main line the answer is false.
    val next = processedLines.drop(currentIndex + 1).firstOrNull { !it.isBackground && !it.isInterlude } ?: return false
    // True when the line's script direction differs from the layout direction: an Arabic line in
    // LTR, or a non-Arabic line in RTL.
    val mirrored = isArabicPreviewLyricLine(next) != (layoutDirection == LayoutDirection.Rtl)
    // Flips the duet flag when mirrored, e.g. a non-duet Arabic line in an LTR layout counts as
    // duet.
    return next.isDuet != mirrored
}

/** Arabic letters join across timed syllables: the syllables of one spoken word are drawn as one word. */
internal fun buildArabicWordDisplayWords(words: List<NewPreviewLyricWord>): List<NewPreviewLyricWord> {
    // Capacity is the input size, the most words the merge can produce.
    val result = ArrayList<NewPreviewLyricWord>(words.size)
    // Holds the syllables gathered so far for the spoken word that has not yet ended with a space.
    var pending: NewPreviewLyricWord? = null
    // For example "ال" then "سلام " become one word from the first syllable's begin to the
    // second's end, with texts and transliterations concatenated.
    words.forEach { word ->
        val merged = pending?.let {
            // Duration is recomputed from the merged span, not summed, so gaps between syllables
            // are included.
            it.copy(text = it.text + word.text, end = word.end, duration = word.end - it.begin, transliteration = it.transliteration + word.transliteration)
        } ?: word
        // A trailing space closes the spoken word; a syllable without one keeps gathering.
        if (word.text.lastOrNull()?.isWhitespace() == true) {
            // Emits the merged word, or the syllable itself when nothing was pending.
            result += merged
            // Clears the pending word so the next syllable starts a new one.
            pending = null
        } else {
            // The merged syllables wait for the rest of their word.
            pending = merged
        }
    }
    // A last word without a trailing space is still emitted, so no syllable is lost.
    pending?.let { result += it }
    // Character widths of a merged word come from measuring its joined text, so Arabic joining is
    // kept.
    return result
}

/** The line's end, or the next line's begin, or [fallbackLineDuration] after its begin. */
private fun resolveLineEnd(line: NewPreviewLyricLine, nextLine: NewPreviewLyricLine?, fallbackLineDuration: Long): Long = when {
    // A line with a real end keeps it; an end equal to or before the begin is ignored.
    line.end > line.begin -> line.end
    // Otherwise the next line's begin, when it is later, closes this line.
    nextLine != null && nextLine.begin > line.begin -> nextLine.begin
    else -> line.begin + fallbackLineDuration
}

/** Spreads [tokens] evenly over the line's time. */
private fun spreadTokens(tokens: List<DefaultCharacterLyricToken>, begin: Long, end: Long): List<NewPreviewLyricWord> {
    // An empty line gives no words, which avoids a division by zero below.
    if (tokens.isEmpty()) return emptyList()
    // The span is raised to at least one ms per token, so the step is never 0; e.g. 1000 to 1010
    // ms over 4 tokens gives a step of 2.
    val step = (end - begin).coerceAtLeast(tokens.size.toLong()) / tokens.size
    // Token i starts at begin + step * i; only the last one ends exactly at the line end,
    // absorbing the division remainder.
    return tokens.mapIndexed { i, token ->
        NewPreviewLyricWord(token.text, begin + step * i, if (i == tokens.lastIndex) end else begin + step * (i + 1), transliteration = token.transliteration)
    }
}

/**
 * The word-by-word display mode for a line timed as a whole: its text split at spaces (CJK text
 * per character), the words spread over the line's time.
 */
internal fun buildForceWordWords(
    line: NewPreviewLyricLine,
    nextLine: NewPreviewLyricLine?,
    fallbackLineDuration: Long,
    isFirstLyricLine: Boolean,
): List<NewPreviewLyricWord> {
    // Word-timed lines are returned unchanged; only lines timed as a whole are split here.
    if (!isLineByLineLyric(line, isFirstLyricLine)) return line.words
    // Joins the texts first so tokens can span the original unit boundaries.
    val text = line.words.joinToString("") { it.text }
    // A CJK letter is its own token; any other non-space run takes its trailing spaces with it;
    // leading whitespace forms its own token. These are the ranges isCjkChar tests, without its
    // last one.
    val tokens = Regex("""[\u3040-\u30FF\u3400-\u4DBF\u4E00-\u9FFF\uAC00-\uD7AF]|[^\s\u3040-\u30FF\u3400-\u4DBF\u4E00-\u9FFF\uAC00-\uD7AF]+\s*|\s+""")
        .findAll(text).map { DefaultCharacterLyricToken(it.value, "") }.toList()
    // Per-unit transliterations are dropped here: every token carries an empty one.
    return spreadTokens(tokens, line.begin, resolveLineEnd(line, nextLine, fallbackLineDuration))
}

/**
 * The default mode for a line timed as a whole that is still shown word by word: one unit per
 * character, each character keeping its own transliteration.
 */
internal fun buildDefaultCharacterWords(
    line: NewPreviewLyricLine,
    nextLine: NewPreviewLyricLine?,
    fallbackLineDuration: Long,
): List<NewPreviewLyricWord> {
    // One token per character; charTransliterations is looked up by the character's index inside
    // its own unit, with a missing entry becoming empty.
    val tokens = line.words.flatMap { word ->
        word.text.mapIndexed { i, c -> DefaultCharacterLyricToken(c.toString(), word.charTransliterations[i].orEmpty()) }
    }
    // Each character gets an equal slice of the line, e.g. four characters over 2000 ms get 500 ms
    // each.
    return spreadTokens(tokens, line.begin, resolveLineEnd(line, nextLine, fallbackLineDuration))
}

/**
 * A null family maps to "default"; other families are told apart by class name and hash code only.
 */
private fun fontFamilyKey(fontFamily: FontFamily?): String = fontFamily?.let { "${it.javaClass.simpleName}@${it.hashCode()}" } ?: "default"

/** [text] broken at spaces so that no row is wider than [availableWidth]; a single longer word stays whole. */
internal fun formatLineByLineTextWithSpaceWrapRules(text: String, textMeasurer: TextMeasurer, style: TextStyle, availableWidth: Int): String {
    // Width is in pixels; a missing font weight counts as 400.
    val key = PreviewLineWrapCacheKey(text, style.fontSize.value, style.fontWeight?.weight ?: 400, fontFamilyKey(style.fontFamily), availableWidth)
    // The lock covers only the lookup, so a cache hit returns without measuring.
    synchronized(previewLineWrapCache) { previewLineWrapCache[key] }?.let { return it }
    // Greedy fill: each word goes on the current row until the row plus the word is too wide.
    val rows = ArrayList<String>()
    var row = StringBuilder()
    // Splits on single spaces only; line breaks already in the text are kept inside the words.
    text.split(' ').forEach { word ->
        val candidate = if (row.isEmpty()) word else "$row $word"
        // The first word of a row is never measured, so a word wider than the width still gets a
        // row of its own.
        if (row.isNotEmpty() && textMeasurer.measure(candidate, style).size.width > availableWidth) {
            // Closes the current row and starts the next one with the word that did not fit.
            rows += row.toString()
            row = StringBuilder(word)
        } else {
            row = StringBuilder(candidate)
        }
    }
    // The last row is always added, so an empty text gives one empty row.
    rows += row.toString()
    val result = rows.joinToString("\n")
    // Two threads may both measure the same key; the later put overwrites with an equal result.
    synchronized(previewLineWrapCache) { previewLineWrapCache[key] = result }
    return result
}

/**
 * Measures each word of a line (its text without trailing spaces, each character, its
 * transliteration) and breaks the words into rows no wider than [wrapWidthPx]. With
 * [isLineWrapEnabled] (smart layout) the rows are balanced instead of filled greedily.
 */
internal fun getOrPutPreviewCanvasLineLayouts(
    words: List<NewPreviewLyricWord>,
    fontSize: TextUnit,
    transliterationFontSize: TextUnit,
    fontWeight: FontWeight,
    showTransliteration: Boolean,
    lyricFontFamily: FontFamily,
    wrapWidthPx: Float,
    isLineWrapEnabled: Boolean,
    textMeasurer: TextMeasurer,
    density: Density,
): List<List<NewPreviewWordLayout>> {
    // The key lists every word's text, times and transliteration, joined with separators, plus
    // each style input and the width truncated to whole pixels.
    val key = PreviewCanvasLayoutCacheKey(
        words.joinToString("\u0001") { "${it.text}|${it.begin}|${it.end}|${it.transliteration}" },
        fontSize.value, transliterationFontSize.value, fontWeight.weight, showTransliteration,
        fontFamilyKey(lyricFontFamily), wrapWidthPx.toInt(), isLineWrapEnabled,
    )
    // A hit returns the shared row lists as stored, without copying.
    synchronized(previewCanvasLayoutCache) { previewCanvasLayoutCache[key] }?.let { return it }
    // Word text and transliteration share the family and weight and differ only in size.
    val style = TextStyle(fontSize = fontSize, fontWeight = fontWeight, fontFamily = lyricFontFamily)
    val transliterationStyle = style.copy(fontSize = transliterationFontSize)
    // A transliteration wider than its word keeps this much room to the next one.
    val transliterationGap = with(density) { 4.dp.toPx() }
    // Each word is measured twice, trimmed and with its spaces; the difference is its
    // trailing-space width.
    val measured = words.map { word ->
        val trimmed = word.text.trimEnd()
        val layout = textMeasurer.measure(trimmed, style)
        val fullWidth = textMeasurer.measure(word.text, style).size.width.toFloat()
        // Character start and width come from the glyph bounding boxes; sungWidth interpolates
        // over these.
        val charStarts = FloatArray(trimmed.length) { i -> layout.getBoundingBox(i).left }
        val charWidths = FloatArray(trimmed.length) { i -> layout.getBoundingBox(i).width }
        // The word's own transliteration wins; otherwise the per-character ones are joined in
        // index order.
        val transliteration = if (showTransliteration) {
            word.transliteration.ifBlank { word.charTransliterations.toSortedMap().values.joinToString("") }
        } else {
            ""
        }
        // A missing transliteration has zero width, so the word takes only its text width.
        val transliterationWidth = if (transliteration.isEmpty()) 0f else textMeasurer.measure(transliteration, transliterationStyle).size.width.toFloat()
        // Positions are zero here and set when the word is placed in a row below.
        NewPreviewWordLayout(
            word = word,
            textWidth = layout.size.width.toFloat(),
            spaceWidth = (fullWidth - layout.size.width).coerceAtLeast(0f),
            startPosition = 0f,
            endPosition = 0f,
            charWidths = charWidths,
            charStartPositions = charStarts,
            transliterationDisplayText = transliteration,
            transliterationWidth = transliterationWidth,
            transliterationLines = if (transliteration.isEmpty()) emptyList() else listOf(transliteration),
            transliterationLineWidths = if (transliteration.isEmpty()) FloatArray(0) else floatArrayOf(transliterationWidth),
        )
    }
    // A word's box is its text or its transliteration plus the gap, whichever is wider, plus its
    // trailing space; e.g. text 50, transliteration 70, gap 4 and space 10 give 84.
    fun boxWidth(layout: NewPreviewWordLayout) =
        maxOf(layout.textWidth, if (layout.transliterationWidth > 0f) layout.transliterationWidth + transliterationGap else 0f) + layout.spaceWidth
    // Summed in Double so long lines add up with less rounding.
    val total = measured.sumOf { boxWidth(it).toDouble() }.toFloat()
    // Smart layout applies only when the line would wrap and the width is positive.
    val rowLimit = if (isLineWrapEnabled && total > wrapWidthPx && wrapWidthPx > 0f) {
        // Number of rows a full fill would need, e.g. total 900 px at width 400 gives 3.
        val rowCount = ceil(total / wrapWidthPx)
        (total / rowCount * 1.1f).coerceAtMost(wrapWidthPx)
    } else {
        // Without smart layout rows fill up to the full width.
        wrapWidthPx
    }
    // Rows are formed by placing words left to right and breaking before a word that would pass
    // the limit.
    val rows = ArrayList<List<NewPreviewWordLayout>>()
    var row = ArrayList<NewPreviewWordLayout>()
    var x = 0f
    measured.forEach { layout ->
        val width = boxWidth(layout)
        // The trailing space is not counted against the limit, and a word is never moved off an
        // empty row.
        if (row.isNotEmpty() && x + width - layout.spaceWidth > rowLimit) {
            rows += row
            row = ArrayList()
            x = 0f
        }
        // Centers the text inside the part of its box without the space; in the example above it
        // starts 12 px in, under a wider transliteration.
        val start = x + (boxWidth(layout) - layout.spaceWidth - layout.textWidth) / 2f
        row += layout.copy(startPosition = start, endPosition = start + layout.textWidth)
        // x advances by the full box, trailing space included.
        x += width
    }
    // An empty word list gives no rows.
    if (row.isNotEmpty()) rows += row
    // Stores the finished rows; the returned list is the same one put in the cache.
    synchronized(previewCanvasLayoutCache) { previewCanvasLayoutCache[key] = rows }
    return rows
}

/**
 * Letters other than CJK and Arabic, plus apostrophes and hyphens, count as Latin; a blank or
 * whitespace-only unit never does.
 */
private fun isLatinWordPart(word: NewPreviewLyricWord): Boolean =
    word.text.isNotBlank() && word.text.trimEnd().all { it.isLetter() && !isCjkChar(it) && !isArabicChar(it) || it == '\'' || it == '-' }

/**
 * The render data of one row: syllables of one Latin word lift together when
 * [latinWordLiftAsWholeEnabled], words that start before the word drawn ahead of them lift with
 * it, and long held words glow.
 */
private fun buildLyricLineRenderData(
    row: List<NewPreviewWordLayout>,
    latinWordLiftAsWholeEnabled: Boolean,
    lyricGlowEnabled: Boolean,
    lineHasCjk: Boolean,
): LyricLineRenderData {
    // Per row, keyed by word index in that row; absent indexes use the word's own timing.
    val liftStarts = HashMap<Int, Long>()
    val latinOverrides = HashMap<Int, LiftTimingOverride>()
    val glowSpecs = HashMap<Int, LyricGlowSpec>()
    // Index of the first syllable of the Latin word being gathered, or -1 when none is open.
    var runStart = -1
    row.forEachIndexed { i, layout ->
        val word = layout.word
        // A word that starts earlier than the word drawn before it lifts at that word's begin, not
        // ahead of it.
        if (i > 0 && word.begin < row[i - 1].word.begin) liftStarts[i] = row[i - 1].word.begin
        // Syllables gather until one ends with a space, the row ends, or the next unit is not
        // Latin.
        if (latinWordLiftAsWholeEnabled && isLatinWordPart(word)) {
            if (runStart < 0) runStart = i
            val endsWord = word.text.last().isWhitespace() || i == row.lastIndex || !isLatinWordPart(row[i + 1].word)
            if (endsWord) {
                // Only multi-syllable words get an override; a one-part word keeps its own lift
                // timing.
                if (i > runStart) {
                    // For "beau", "ti", "ful " every part lifts from the begin of "beau" until 300
                    // ms after the end of "ful ", with an 80 ms lead-in.
                    val override = LiftTimingOverride(row[runStart].word.begin, word.end + 300L, 80L)
                    for (j in runStart..i) latinOverrides[j] = override
                }
                // Resets so the next Latin word starts a new run.
                runStart = -1
            }
        } else {
            // A non-Latin unit breaks any open run without giving it an override.
            runStart = -1
        }
        // Only words held at least a second glow; two seconds or more glow strongly.
        if (lyricGlowEnabled && word.duration >= 1_000L) {
            // CJK decides the text scale in resolveGlowState; Latin words in a line that has CJK
            // are marked as a foreign run.
            val isCjk = word.text.any(::isCjkChar)
            glowSpecs[i] = LyricGlowSpec(
                level = if (word.duration >= 2_000L) LyricGlowLevel.STRONG else LyricGlowLevel.SOFT,
                glowStartMs = word.begin + word.duration / 4,
                contentBeginMs = word.begin,
                contentEndMs = word.end,
                scaleBeginMs = word.begin,
                wordEndMs = word.end + 400L,
                isCjk = isCjk,
                isForeignRun = lineHasCjk && !isCjk,
            )
        }
    }
    // Row width ends at the last word's text end, so its trailing space plays no part in
    // alignment; an empty row has width 0.
    return LyricLineRenderData(row, row.lastOrNull()?.let { it.endPosition } ?: 0f, liftStarts, latinOverrides, glowSpecs)
}

/** The glow of a held word at [timeMs]: rising from its start, fading out after the word ends. */
private fun resolveGlowState(spec: LyricGlowSpec, timeMs: Long): LyricGlowState {
    // Outside the window from a quarter into the word until 400 ms after its end there is no glow.
    if (timeMs < spec.glowStartMs || timeMs >= spec.wordEndMs) return LyricGlowState(LyricGlowLevel.NONE, 0f)
    val peak = if (spec.level == LyricGlowLevel.STRONG) 0.9f else 0.55f
    // Alpha climbs linearly to the peak at the word's end, then falls to zero over the 400 ms
    // tail.
    val alpha = if (timeMs < spec.contentEndMs) {
        // For a strong word from 0 to 2000 ms the glow starts at 500; at 1250 ms alpha is 0.9 *
        // 750 / 1500 = 0.45.
        peak * ((timeMs - spec.glowStartMs).toFloat() / (spec.contentEndMs - spec.glowStartMs).coerceAtLeast(1L)).coerceIn(0f, 1f)
    } else {
        // At 2200 ms in that example alpha is 0.9 * (1 - 200 / 400) = 0.45.
        peak * (1f - (timeMs - spec.contentEndMs).toFloat() / (spec.wordEndMs - spec.contentEndMs).coerceAtLeast(1L))
    }
    // Growth runs from the word's begin to its end; halfway through a strong word the shadow
    // radius scale is 1.02.
    val grow = ((timeMs - spec.scaleBeginMs).toFloat() / (spec.contentEndMs - spec.scaleBeginMs).coerceAtLeast(1L)).coerceIn(0f, 1f)
    // Only CJK words grow their text, and by half the shadow's rate.
    return LyricGlowState(spec.level, alpha, playbackScale = 1f + 0.04f * grow, textScale = if (spec.isCjk) 1f + 0.02f * grow else 1f)
}

/** The sung part of a word at [timeMs], in pixels from its left, following its characters' widths. */
private fun sungWidth(layout: NewPreviewWordLayout, timeMs: Long): Float {
    val word = layout.word
    // Before or at the begin nothing is sung; Long.MIN_VALUE always lands here.
    if (timeMs <= word.begin) return 0f
    // After the end, or for a word with no characters, the whole text width counts as sung.
    if (timeMs >= word.end || layout.charWidths.isEmpty()) return layout.textWidth
    // Progress counts characters: at 1500 ms in a four-character word from 1000 to 2000 ms it is
    // 2.0.
    val progress = (timeMs - word.begin).toFloat() / (word.end - word.begin) * layout.charWidths.size
    // Clamped so a progress at the very end cannot index past the last character.
    val charIndex = progress.toInt().coerceIn(0, layout.charWidths.lastIndex)
    // The start of the current character plus the fraction of its width already passed; in the
    // example, exactly the start of the third character.
    return layout.charStartPositions[charIndex] + layout.charWidths[charIndex] * (progress - charIndex)
}

/**
 * One lyric line of the preview. Word-timed lines fill word by word (character by character
 * inside a word) in the active colour as they are sung, lift by [wordLiftDistanceDp] and glow on
 * long held words; lines sung as a whole light up together. Transliteration sits above or below
 * each word, translations follow the line. Interlude lines show three dots that fill over the
 * pause.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LyricLineView(
    line: NewPreviewLyricLine,
    nextLine: NewPreviewLyricLine,
    index: Int,
    currentLineIndex: Int,
    currentTime: Long,
    showTranslation: Boolean,
    translationFontSizeMode: Int,
    isDarkTheme: Boolean,
    fontSize: TextUnit,
    dynamicDuration: Long,
    fontWeight: Int,
    showTransliteration: Boolean,
    transliterationPosition: Int,
    transliterationHorizontalPosition: Int,
    transliterationFontSizeSp: Float,
    lyricFontFamily: FontFamily,
    lyricTypeface: Typeface,
    lyricDisplayMode: Int,
    lineByLineForceEnabled: Boolean?,
    isFirstLyricLine: Boolean,
    lookaheadScope: LookaheadScope,
    lineContentKey: String,
    isUserScrolling: Boolean,
    explicitBackgroundSlideDisabled: Boolean,
    preferSpringPlacement: Boolean,
    dynamicStiffness: Float,
    lyricLineResetKey: Long,
    disableLineAnimations: Boolean,
    shouldShowBackground: Boolean,
    isAboveMain: Boolean?,
    backgroundColor: Color,
    accentColor: Color,
    isDuet: Boolean,
    isNextLineDuet: Boolean,
    isRtlLyricLine: Boolean,
    shouldLimitDuetLineWidth: Boolean,
    lyricCentered: Boolean,
    lyricSmartLayoutEnabled: Boolean,
    shouldRenderExpensiveContent: Boolean,
    isPlaying: Boolean,
    animationType: Int,
    wordLiftDistanceDp: Float,
    latinWordLiftAsWholeEnabled: Boolean,
    playedLyricAlpha: Float,
    upcomingLyricContrast: Float,
    lyricGlowEnabled: Boolean,
    lyricLineScaleEnabled: Boolean,
    lyricLineScaleValue: Float,
    autoScrollSpeedMode: Int,
    isManualJumpSyncBoundary: Boolean,
    manualJumpSyncKey: Long,
    playedStateVisualStartMs: Long?,
    activeStateEndMsOverride: Long?,
    disablePlayedTransparencyForLine: Boolean,
    lyricLineBlurRadius: Float,
    hideInterludeAnimationDuringManualScroll: Boolean,
    suppressedManualTapInterludePlaceholderIndex: Int,
    lineVerticalPaddingOverride: Dp?,
    clickableLinesEnabled: Boolean,
    overrideActiveColor: Color?,
    overrideInactiveColor: Color?,
    overrideInterludeColor: Color?,
    onLongPress: () -> Unit,
    onClick: () -> Unit,
) {
    // Dark theme defaults to white text, light theme to black.
    val activeColor = overrideActiveColor ?: if (isDarkTheme) Color.White else Color.Black
    // Upcoming text is a blend from the background toward the active colour: contrast 0 hides it,
    // 1 matches the active colour.
    val inactiveColor = overrideInactiveColor ?: lerp(backgroundColor, activeColor, upcomingLyricContrast.coerceIn(0f, 1f))
    val activeEnd = activeStateEndMsOverride ?: line.end
    // A background line is also current inside its own time window, so it lights up while the main
    // line holds the current index.
    val isCurrent = index == currentLineIndex || (line.isBackground && currentTime >= line.begin && currentTime < activeEnd)
    // A line is played only when not current and the time has reached its played start, by default
    // the active end.
    val isPlayed = !isCurrent && currentTime >= (playedStateVisualStartMs ?: activeEnd)
    // Played lines fade to playedLyricAlpha unless this line is exempt.
    val lineAlpha = if (isPlayed && !disablePlayedTransparencyForLine) playedLyricAlpha else 1f
    // A jump by hand lands without the scale animation; otherwise the scale follows the scroll.
    val scaleSpec: AnimationSpec<Float> = when {
        // Animations off, or the boundary of a jump by hand, change the scale at once.
        disableLineAnimations || isManualJumpSyncBoundary -> snap()
        // Stiffness is kept at 1 or above so a zero or negative setting never reaches the spring.
        preferSpringPlacement -> spring(stiffness = dynamicStiffness.coerceAtLeast(1f))
        else -> tween(resolveAutoScrollAnimationDurationMs(autoScrollSpeedMode))
    }
    // Only the current, non-interlude line scales up; every other line returns to 1.
    val scale by animateFloatAsState(
        targetValue = if (lyricLineScaleEnabled && isCurrent && !line.isInterlude) lyricLineScaleValue else 1f,
        animationSpec = scaleSpec,
        label = "lyricLineScale$manualJumpSyncKey",
    )
    // Background vocals sit tighter to their main line than normal lines do.
    val verticalPadding = lineVerticalPaddingOverride ?: if (line.isBackground) 4.dp else 10.dp
    // A change of singer side leaves a larger gap below the line.
    val bottomExtra = if (isNextLineDuet != isDuet && !line.isBackground) 8.dp else 0.dp
    // Duet lines go to the end side unless the line itself is right-to-left, which puts them back
    // at the start.
    val alignEnd = isDuet != isRtlLyricLine
    val horizontalAlignment = when {
        lyricCentered -> Alignment.CenterHorizontally
        alignEnd -> Alignment.End
        else -> Alignment.Start
    }
    // Blur is dropped while the user scrolls and on the current line.
    val blurRadius = if (isUserScrolling || isCurrent) 0f else lyricLineBlurRadius
    // Background lines are kept in the tree and only hidden, so AnimatedVisibility can run their
    // enter and exit.
    val visible = !line.isBackground || shouldShowBackground
    // A background line above the main line grows from its bottom edge, one below from its top.
    AnimatedVisibility(
        visible = visible,
        enter = if (explicitBackgroundSlideDisabled) EnterTransition.None else expandVertically(expandFrom = if (isAboveMain == true) Alignment.Bottom else Alignment.Top) + fadeIn(),
        exit = if (explicitBackgroundSlideDisabled) ExitTransition.None else shrinkVertically() + fadeOut(),
    ) {
        // Changing the content key or reset key drops the remembered state below, including the
        // lift animator and layouts.
        key(lineContentKey, lyricLineResetKey) {
            // The click area comes before the padding, so taps on the padding count; blur and
            // scale apply to the padded content.
            Column(
                horizontalAlignment = horizontalAlignment,
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(enabled = clickableLinesEnabled, onClick = onClick, onLongClick = onLongPress)
                    .padding(start = 24.dp, end = 24.dp, top = verticalPadding, bottom = verticalPadding + bottomExtra)
                    .then(if (blurRadius > 0f) Modifier.blur(blurRadius.dp) else Modifier)
                    .scale(scale),
            ) {
                // Interlude lines show only the dots; no words, transliteration or translation are
                // drawn.
                if (line.isInterlude) {
                    // The dots stay inactive while scrolling by hand when that is set, or for the
                    // one placeholder index tapped by hand.
                    val hidden = (hideInterludeAnimationDuringManualScroll && isUserScrolling) || index == suppressedManualTapInterludePlaceholderIndex
                    PreviewInterludeDots(line, currentTime, isCurrent && !hidden, isPlaying, animationType, overrideInterludeColor ?: activeColor, inactiveColor)
                    return@Column
                }
                // Mode 1 never forces the whole-line look, mode 2 always does, and any other mode
                // follows the explicit flag or the line's own timing.
                val forceLineByLine = when (lyricDisplayMode) {
                    1 -> false
                    2 -> true
                    else -> lineByLineForceEnabled ?: isLineByLineLyric(line, isFirstLyricLine)
                }
                // The line's own timing, independent of the display mode.
                val lineIsWhole = isLineByLineLyric(line, isFirstLyricLine)
                // In mode 0 a line timed as a whole is spread per character; a word-timed line
                // keeps its own words.
                val baseWords = when {
                    // Split at spaces only to wrap; the line still lights up as a whole.
                    forceLineByLine -> buildForceWordWords(line, nextLine, dynamicDuration, isFirstLyricLine)
                    lyricDisplayMode == 1 -> buildForceWordWords(line, nextLine, dynamicDuration, isFirstLyricLine)
                    lyricDisplayMode == 0 && lineIsWhole -> buildDefaultCharacterWords(line, nextLine, dynamicDuration)
                    else -> line.words
                }
                // Arabic lines merge syllables after the mode choice, so forced and per-character
                // words are merged too.
                val displayWords = if (isArabicPreviewLyricLine(line)) buildArabicWordDisplayWords(baseWords) else baseWords
                // Background vocals use 70% of the size, e.g. 24 sp becomes 16.8 sp.
                val mainFontSize = if (line.isBackground) fontSize * 0.7f else fontSize
                PreviewCanvasLyricLine(
                    words = displayWords,
                    lineText = line.words.joinToString("") { it.text }.trim(),
                    // Lines sung as a whole light up together.
                    renderTime = when {
                        // A non-current line gets the smallest time: nothing sung, no lift in
                        // progress, no glow.
                        !isCurrent -> Long.MIN_VALUE
                        // Forced whole lines get the largest time, so every word is fully sung at
                        // once.
                        forceLineByLine -> Long.MAX_VALUE
                        else -> currentTime
                    },
                    fontSize = mainFontSize,
                    fontWeight = fontWeight,
                    lyricFontFamily = lyricFontFamily,
                    showTransliteration = showTransliteration && hasDisplayablePreviewTransliteration(line.words),
                    transliterationAbove = transliterationPosition == 0,
                    transliterationCentered = transliterationHorizontalPosition == 1,
                    transliterationFontSizeSp = transliterationFontSizeSp,
                    widthFraction = if (shouldLimitDuetLineWidth) 0.85f else 1f,
                    smartLayout = lyricSmartLayoutEnabled,
                    rowAlignment = horizontalAlignment,
                    activeColor = activeColor.copy(alpha = activeColor.alpha * lineAlpha),
                    inactiveColor = inactiveColor.copy(alpha = inactiveColor.alpha * lineAlpha),
                    glowColor = accentColor,
                    liftDistance = if (shouldRenderExpensiveContent && isCurrent) wordLiftDistanceDp.dp else 0.dp,
                    latinWordLiftAsWholeEnabled = latinWordLiftAsWholeEnabled,
                    glowEnabled = lyricGlowEnabled && shouldRenderExpensiveContent && isCurrent,
                )
                // Translations are wrapped at spaces to the measured width and aligned like the
                // lyric rows.
                if (showTranslation) {
                    val measurer = rememberTextMeasurer()
                    // Translation size follows the main size, so background translations shrink
                    // too.
                    val translationStyle = TextStyle(
                        fontSize = mainFontSize * resolveTranslationFontSizeRatio(translationFontSizeMode),
                        fontWeight = mapComposeFontWeight(fontWeight),
                        fontFamily = lyricFontFamily,
                    )
                    // The pixel width here excludes the Column's 24 dp side padding.
                    BoxWithConstraints(Modifier.fillMaxWidth()) {
                        val width = constraints.maxWidth
                        // Each translation line is its own Text; a zero width is raised to 1
                        // before wrapping.
                        getDisplayablePreviewTranslationLines(line).forEach { translation ->
                            Text(
                                formatLineByLineTextWithSpaceWrapRules(translation, measurer, translationStyle, width.coerceAtLeast(1)),
                                style = translationStyle,
                                color = (if (isCurrent) activeColor.copy(alpha = 0.8f) else inactiveColor).let { it.copy(alpha = it.alpha * lineAlpha) },
                                textAlign = when {
                                    // Centering wins over the duet side, matching the row
                                    // alignment above.
                                    lyricCentered -> TextAlign.Center
                                    alignEnd -> TextAlign.End
                                    else -> TextAlign.Start
                                },
                                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Three dots filling one after another over the interlude; while playing they breathe with the time. */
@Composable
private fun PreviewInterludeDots(
    line: NewPreviewLyricLine,
    currentTime: Long,
    active: Boolean,
    isPlaying: Boolean,
    animationType: Int,
    activeColor: Color,
    inactiveColor: Color,
) {
    // Fraction of the interlude passed, e.g. 1500 ms into a 3000 ms interlude gives 0.5; inactive
    // dots stay at 0.
    val progress = if (!active) 0f else ((currentTime - line.begin).toFloat() / (line.end - line.begin).coerceAtLeast(1L)).coerceIn(0f, 1f)
    // Breathing follows the playback time, not a clock, so it stops when playback pauses; the
    // radius swings by 12% either way.
    val breath = if (active && isPlaying) 1f + 0.12f * sin(currentTime / 280.0).toFloat() else 1f
    // The dinosaur and doge styles run in bigger, wider-spaced dots.
    val dotRadius = if (animationType == LyricPreviewActivity.ANIMATION_TYPE_DEFAULT) 5.dp else 7.dp
    // The canvas is four radii tall, keeping room for the breathing growth.
    Canvas(
        Modifier
            .height(dotRadius * 4)
            .fillMaxWidth()
            .semantics { text = AnnotatedString("• • •") },
    ) {
        // Spacing uses the base radius, so dots grow in place without drifting apart.
        val radius = dotRadius.toPx() * breath
        val spacing = dotRadius.toPx() * 4f
        for (i in 0 until 3) {
            // Each dot fills over one third of the pause: at 0.5 overall the first dot is full,
            // the second half, the third empty.
            val dotProgress = (progress * 3f - i).coerceIn(0f, 1f)
            // Dots start at the left edge whatever the line alignment.
            drawCircle(lerp(inactiveColor, activeColor, dotProgress), radius, Offset(radius + spacing * i, size.height / 2f))
        }
    }
}

/** The words of one line drawn row by row on a canvas: unsung part in [inactiveColor], sung part in [activeColor]. */
@Composable
private fun PreviewCanvasLyricLine(
    words: List<NewPreviewLyricWord>,
    lineText: String,
    renderTime: Long,
    fontSize: TextUnit,
    fontWeight: Int,
    lyricFontFamily: FontFamily,
    showTransliteration: Boolean,
    transliterationAbove: Boolean,
    transliterationCentered: Boolean,
    transliterationFontSizeSp: Float,
    widthFraction: Float,
    smartLayout: Boolean,
    rowAlignment: Alignment.Horizontal,
    activeColor: Color,
    inactiveColor: Color,
    glowColor: Color,
    liftDistance: Dp,
    latinWordLiftAsWholeEnabled: Boolean,
    glowEnabled: Boolean,
) {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Kept across frames for this line's content; reset only when the key around the Column
    // changes.
    val liftAnimator = remember { WordLiftAnimator() }
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Duet lines wrap at 85% of the available pixel width.
        val wrapWidth = constraints.maxWidth * widthFraction
        val composeWeight = mapComposeFontWeight(fontWeight)
        // Out-of-range transliteration sizes fall back to the default before any measuring.
        val transliterationSize = normalizeTransliterationFontSizeSp(transliterationFontSizeSp).sp
        // Recomputed only when a layout input changes; the shared cache also serves other lines
        // with the same words.
        val rows = remember(words, fontSize, composeWeight, showTransliteration, lyricFontFamily, wrapWidth, smartLayout, transliterationSize) {
            getOrPutPreviewCanvasLineLayouts(words, fontSize, transliterationSize, composeWeight, showTransliteration, lyricFontFamily, wrapWidth, smartLayout, textMeasurer, density)
        }
        val lineHasCjk = remember(words) { words.any { w -> w.text.any(::isCjkChar) } }
        // Lift and glow timing are built per row, so word indexes restart at 0 in each row.
        val renderData = remember(rows, latinWordLiftAsWholeEnabled, glowEnabled) {
            rows.map { buildLyricLineRenderData(it, latinWordLiftAsWholeEnabled, glowEnabled, lineHasCjk) }
        }
        val style = TextStyle(fontSize = fontSize, fontWeight = composeWeight, fontFamily = lyricFontFamily)
        val transliterationStyle = style.copy(fontSize = transliterationSize, fontWeight = FontWeight.Normal)
        // Text is measured again for drawing, trimmed like the layout widths so the clip and
        // sungWidth line up.
        val wordTexts: List<List<Pair<TextLayoutResult, TextLayoutResult?>>> = remember(renderData, style) {
            renderData.map { data ->
                data.words.map { layout ->
                    textMeasurer.measure(layout.word.text.trimEnd(), style) to
                        layout.transliterationDisplayText.takeIf { it.isNotEmpty() }?.let { textMeasurer.measure(it, transliterationStyle) }
                }
            }
        }
        // Each main row is 1.3 times the font size tall.
        val mainHeight = with(density) { (fontSize * 1.3f).toPx() }
        // The transliteration band is reserved in every row when any word of the line has one.
        val transliterationHeight = if (rows.any { r -> r.any { it.transliterationWidth > 0f } }) with(density) { (transliterationSize * 1.3f).toPx() } else 0f
        val liftPx = with(density) { liftDistance.toPx() }
        // Row height includes the lift, so lifted words do not reach into the row above.
        val rowHeight = mainHeight + transliterationHeight + liftPx
        // A screen reader reads the transliteration after the line.
        val transliterationDescription = rows.flatten().map { it.transliterationDisplayText }.filter { it.isNotEmpty() }.joinToString(" ")
        // At least one row high, so a line with no words still keeps its place.
        Canvas(
            Modifier
                .fillMaxWidth()
                .height(with(density) { (rowHeight * rows.size.coerceAtLeast(1)).toDp() })
                .semantics {
                    // A screen reader gets the whole line text instead of the separate drawn
                    // words.
                    text = AnnotatedString(lineText)
                    if (transliterationDescription.isNotEmpty()) contentDescription = transliterationDescription
                },
        ) {
            renderData.forEachIndexed { rowIndex, data ->
                val rowWidth = data.lineWidth
                // Rows are aligned one by one, so a short last row sits on the same side as the
                // others.
                val rowStart = when (rowAlignment) {
                    Alignment.CenterHorizontally -> (size.width - rowWidth) / 2f
                    Alignment.End -> size.width - rowWidth
                    else -> 0f
                }
                // Rows start one lift distance down, leaving the space a lifted word moves into.
                val rowTop = rowHeight * rowIndex + liftPx
                // Transliteration above pushes the main text down by its band; below, the band
                // follows the main text.
                val mainTop = rowTop + if (transliterationAbove) transliterationHeight else 0f
                data.words.forEachIndexed { wordIndex, layout ->
                    val (mainText, transliterationText) = wordTexts[rowIndex][wordIndex]
                    val word = layout.word
                    // The Latin word override supplies begin, end and lead-in; otherwise an
                    // earlier lift start, then the word's own timing.
                    val override = data.latinWordLiftOverrides[wordIndex]
                    // No lift is computed when the distance is zero, which is the case for lines
                    // that are not current.
                    val lift = if (liftPx <= 0f) 0f else liftAnimator.getLiftOffset(
                        word, renderTime, liftPx,
                        liftBeginMs = override?.beginMs ?: data.liftStartOverrides[wordIndex] ?: word.begin,
                        liftEndMs = override?.endMs ?: (word.end + 300L),
                        liftLeadInMs = override?.leadInMs ?: 80L,
                    )
                    // Only words with a glow spec get a state; the state may still be NONE outside
                    // the glow window.
                    val glow = data.glowSpecs[wordIndex]?.let { resolveGlowState(it, renderTime) }
                    val x = rowStart + layout.startPosition
                    // A lift moves the text up from its resting top.
                    val y = mainTop - lift
                    val sung = sungWidth(layout, renderTime)
                    val textScale = glow?.textScale ?: 1f
                    // The glow copy is drawn first with a shadow, so the normal text sits on top
                    // of it.
                    if (glow != null && glow.alpha > 0f) {
                        drawText(mainText, glowColor.copy(alpha = glow.alpha), Offset(x, y), shadow = Shadow(glowColor, Offset.Zero, 18f * glow.playbackScale))
                    }
                    // The whole word is drawn in the inactive colour, then the sung part is drawn
                    // over it.
                    drawText(mainText, inactiveColor, Offset(x, y))
                    if (sung > 0f) {
                        // The clip reaches one lift distance above and below so lifted glyphs are
                        // not cut; its right edge grows with the glow text scale.
                        clipRect(left = x, top = y - liftPx, right = x + sung * textScale, bottom = y + mainHeight + liftPx) {
                            drawText(mainText, activeColor, Offset(x, y))
                        }
                    }
                    if (transliterationText != null) {
                        // Centered transliteration sits over the middle of the word text; a wider
                        // one starts left of it, inside the room its box reserved.
                        val tx = rowStart + if (transliterationCentered) {
                            layout.startPosition + (layout.textWidth - layout.transliterationWidth) / 2f
                        } else {
                            layout.startPosition
                        }
                        // The transliteration moves up with its word by the same lift.
                        val ty = if (transliterationAbove) rowTop - lift else mainTop + mainHeight - lift
                        // The transliteration switches colour only once the whole word has been
                        // sung.
                        drawText(transliterationText, if (sung >= layout.textWidth) activeColor else inactiveColor, Offset(tx, ty))
                    }
                }
            }
        }
    }
}
