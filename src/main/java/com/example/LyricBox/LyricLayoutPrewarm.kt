/*
 * Measures every processed lyric line ahead of drawing, one line at a time. Each line goes through
 * these steps in order: its joined word text is measured, then each displayable translation line
 * at a ratio-scaled size, then a display mode is chosen for it, and finally its canvas line
 * layouts are requested through getOrPutPreviewCanvasLineLayouts. Per-word and character modes
 * rebuild the word list before that request. Arabic lines are rebuilt last.
 */
package com.example.LyricBox

import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

/**
 * 预先测量每一行歌词文本，并填充 Canvas 行布局缓存。
 */
suspend fun prewarmLyricLayouts(
    fontWeight: Int,
    transliterationFontSizeSp: Float,
    fontSize: Float,
    lyricFontFamily: FontFamily,
    processedLyricLines: List<NewPreviewLyricLine>,
    layoutPrewarmTextMeasurer: TextMeasurer,
    fallbackWrapWidthPx: Float,
    showTranslation: Boolean,
    firstLyricLineIndex: Int,
    lyricDisplayMode: Int,
    defaultLyricLineByLineModes: List<Boolean>,
    showTransliteration: Boolean,
    lyricSmartLayoutEnabled: Boolean,
    density: Density,
    dynamicDuration: Long,
    translationFontSizeMode: Int
) {
    // Weight and transliteration size are converted once, outside the loop, and every line then
    // reuses the same base style.
    val composeFontWeight = mapComposeFontWeight(fontWeight)
    val transliterationFontSize = normalizeTransliterationFontSizeSp(transliterationFontSizeSp).sp
    val textStyle = TextStyle(
        fontSize = fontSize.sp,
        fontWeight = composeFontWeight,
        fontFamily = lyricFontFamily
    )

    processedLyricLines.forEachIndexed { lineIndex, line ->
        val lineContent = line.words.joinToString("") { it.text }
        // An empty line skips only this text measurement; its translation and canvas steps still
        // run.
        if (lineContent.isNotEmpty()) {
            // The wrap width is rounded and kept at least 1 px, so a fallback width of 0.4 rounds
            // to 0 and is raised to 1. The returned text is not kept here.
            formatLineByLineTextWithSpaceWrapRules(
                text = lineContent,
                textMeasurer = layoutPrewarmTextMeasurer,
                style = textStyle,
                availableWidth = fallbackWrapWidthPx.roundToInt().coerceAtLeast(1)
            )
        }

        // Translation size is the mode's ratio times the lyric size, so a ratio of 0.5 with
        // fontSize 20 measures at 10 sp.
        if (showTranslation) {
            getDisplayablePreviewTranslationLines(line).forEach { translationLine ->
                formatLineByLineTextWithSpaceWrapRules(
                    text = translationLine,
                    textMeasurer = layoutPrewarmTextMeasurer,
                    style = textStyle.copy(
                        fontSize = (resolveTranslationFontSizeRatio(translationFontSizeMode) * fontSize).sp
                    ),
                    availableWidth = fallbackWrapWidthPx.roundToInt().coerceAtLeast(1)
                )
            }
        }

        // This is null on the last line.
        val nextLine = processedLyricLines.getOrNull(lineIndex + 1)
        val isLineByLineLyric = isLineByLineLyric(line, lineIndex == firstLyricLineIndex)
        // Mode 1 forces per-word display and mode 2 forces line-by-line display. Any other mode
        // uses this line's entry in the default list, or the line's own check when the list is too
        // short.
        val forceLineByLine = when (lyricDisplayMode) {
            1 -> false
            2 -> true
            else -> defaultLyricLineByLineModes.getOrNull(lineIndex) ?: isLineByLineLyric
        }
        val useArabicLineLayout = isArabicPreviewLyricLine(line)
        val shouldShowCanvasTransliteration = showTransliteration &&
            hasDisplayablePreviewTransliteration(line.words)

        // In line-by-line mode, canvas layouts are built only when transliteration will show, and
        // then transliteration is passed as true.
        if (forceLineByLine) {
            if (shouldShowCanvasTransliteration) {
                val lineLayout = if (useArabicLineLayout) buildArabicWordDisplayWords(line.words) else line.words
                getOrPutPreviewCanvasLineLayouts(
                    words = lineLayout,
                    fontSize = fontSize.sp,
                    transliterationFontSize = transliterationFontSize,
                    fontWeight = composeFontWeight,
                    showTransliteration = true,
                    lyricFontFamily = lyricFontFamily,
                    wrapWidthPx = fallbackWrapWidthPx,
                    isLineWrapEnabled = lyricSmartLayoutEnabled,
                    textMeasurer = layoutPrewarmTextMeasurer,
                    density = density
                )
            }
        } else {
            // The third check always holds in this branch. This is true only in mode 0 when the
            // default list said false for a line that the check still finds to be line-by-line.
            val shouldUseDefaultCharacterMode = lyricDisplayMode == 0 &&
                isLineByLineLyric &&
                !forceLineByLine
            // Mode 1 takes priority over the default character mode, and both fall back to
            // dynamicDuration for the line's length.
            val baseLineWords = when {
                lyricDisplayMode == 1 -> buildForceWordWords(
                    line = line,
                    nextLine = nextLine,
                    fallbackLineDuration = dynamicDuration,
                    isFirstLyricLine = lineIndex == firstLyricLineIndex
                )
                shouldUseDefaultCharacterMode -> buildDefaultCharacterWords(
                    line = line,
                    nextLine = nextLine,
                    fallbackLineDuration = dynamicDuration
                )
                else -> line.words
            }
            // The Arabic rebuild runs on the already rebuilt words, so it follows whichever mode
            // was chosen.
            val lineLayout = if (useArabicLineLayout) {
                buildArabicWordDisplayWords(baseLineWords)
            } else {
                baseLineWords
            }
            // Unlike the line-by-line branch, the setting is passed here as it stands, even when
            // the line has no displayable transliteration.
            getOrPutPreviewCanvasLineLayouts(
                words = lineLayout,
                fontSize = fontSize.sp,
                transliterationFontSize = transliterationFontSize,
                fontWeight = composeFontWeight,
                showTransliteration = showTransliteration,
                lyricFontFamily = lyricFontFamily,
                wrapWidthPx = fallbackWrapWidthPx,
                isLineWrapEnabled = lyricSmartLayoutEnabled,
                textMeasurer = layoutPrewarmTextMeasurer,
                density = density
            )
        }
    }
}
