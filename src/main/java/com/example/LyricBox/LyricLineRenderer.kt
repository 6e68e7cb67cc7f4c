/*
 * Draws one lyric line as a composable function object, and emits nothing when
 * shouldRenderLineContent is false. When it draws, it derives a handful of per-line values from
 * the captured settings and playback state: the font size, the configured line-by-line mode, the
 * first-line flag, whether background slide is off, whether the next line is a duet, the
 * expensive-content gate and the manual-jump sync key. It then passes these, the remaining fields
 * unchanged and index-bound callbacks, to a single LyricLineView call.
 */
package com.example.LyricBox

import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import kotlin.ranges.coerceAtLeast

/**
 * Every field is a val fixed at construction, so new inputs need a new renderer. Only
 * playbackRenderState is consulted through a property at each invocation.
 */
internal class LyricLineRenderer(
        val shouldRenderLineContent: Boolean,
        val fontSize: Float,
        val defaultLyricLineByLineModes: List<Boolean>,
        val index: Int,
        val firstLyricLineIndex: Int,
        val disableBackgroundSlideDuringScroll: Boolean,
        val showLoadingOverlay: Boolean,
        val processedLyricLines: List<NewPreviewLyricLine>,
        val layoutDirection: LayoutDirection,
        val isActuallyVisible: Boolean,
        val shouldRenderForSeek: Boolean,
        val isPreservedForAutoScroll: Boolean,
        val isSoftRevealForAutoScroll: Boolean,
        val hasPendingFadeOutRender: Boolean,
        val playbackRenderState: PreviewLyricPlaybackRenderState,
        val manualTapAnchorIndex: Int,
        val lyricFastJumpRevealAnchorIndex: Int,
        val lyricFastJumpRevealKey: Long,
        val line: NewPreviewLyricLine,
        val nextLine: NewPreviewLyricLine,
        val renderedCurrentLineIndex: Int,
        val lineRenderTime: Long,
        val showTranslation: Boolean,
        val translationFontSizeMode: Int,
        val isDarkTheme: Boolean,
        val dynamicDuration: Long,
        val fontWeight: Int,
        val showTransliteration: Boolean,
        val transliterationPosition: Int,
        val transliterationHorizontalPosition: Int,
        val transliterationFontSizeSp: Float,
        val lyricFontFamily: FontFamily,
        val lyricTypeface: Typeface,
        val lyricDisplayMode: Int,
        val lookaheadScope: LookaheadScope,
        val lyricLineItemKey: String,
        val isUserScrolling: Boolean,
        val preferSpringPlacement: Boolean,
        val dynamicStiffness: Float,
        val lyricLineResetKey: Long,
        val shouldShowBackground: Boolean,
        val isAboveMain: Boolean?,
        val backgroundColor: Color,
        val accentColor: Color,
        val effectiveIsDuet: Boolean,
        val isRtlLyricLine: Boolean,
        val shouldLimitDuetLineWidth: Boolean,
        val lyricCentered: Boolean,
        val lyricSmartLayoutEnabled: Boolean,
        val animationType: Int,
        val wordLiftDistanceDp: Float,
        val latinWordLiftAsWholeEnabled: Boolean,
        val playedLyricAlpha: Float,
        val upcomingLyricContrast: Float,
        val lyricGlowEnabled: Boolean,
        val lyricLineScaleEnabled: Boolean,
        val lyricLineScaleValue: Float,
        val autoScrollSpeedMode: Int,
        val playedStateVisualStartMs: Long?,
        val activeStateEndMsOverride: Long?,
        val disablePlayedTransparencyForLine: Boolean,
        val lyricLineBlurRadius: Float,
        val hideInterludeAnimationDuringManualScroll: Boolean,
        val suppressedManualTapInterludePlaceholderIndex: Int,
        val lineVerticalPaddingOverride: Dp?,
        val clickableLinesEnabled: Boolean,
        val overrideActiveColor: Color?,
        val overrideInactiveColor: Color?,
        val overrideInterludeColor: Color?,
        val onLineLongPress: (Int) -> Unit,
        val onLineClick: (Int, NewPreviewLyricLine) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // When this is false, none of the values below are derived and no callback lambdas are
        // created.
        if (shouldRenderLineContent) {
            // The raw float is taken as scaled pixels, so 24f becomes 24.sp.
            val resolvedLineFontSize = fontSize.sp
            // getOrNull turns an index past the end of the config list into null rather than
            // throwing. That null reaches LyricLineView as lineByLineForceEnabled, distinct from
            // an explicit false.
            val lineByLineFromConfig =
                    defaultLyricLineByLineModes.getOrNull(index)
            // At most one index can match. If firstLyricLineIndex matches no rendered index, no
            // line is flagged as first.
            val isFirstLyricLine = index == firstLyricLineIndex
            // Either flag alone disables the slide, so a loading overlay turns it off even when
            // the user is not scrolling.
            val shouldDisableBackgroundSlide =
                    disableBackgroundSlideDuringScroll || showLoadingOverlay
            // This is derived from the whole processed list and the layout direction, not from the
            // nextLine field passed alongside it.
            val isNextLineDuet =
                    getNextLineIsDuet(
                            processedLines = processedLyricLines,
                            currentIndex = index,
                            layoutDirection = layoutDirection
                    )
            // Any one of the five conditions enables the expensive path. An off-screen line only
            // gets the cheaper path when it is not being sought to, preserved or soft-revealed for
            // auto-scroll, and has no pending fade-out.
            val shouldRenderExpensiveContent =
                    isActuallyVisible ||
                            shouldRenderForSeek ||
                            isPreservedForAutoScroll ||
                            isSoftRevealForAutoScroll ||
                            hasPendingFadeOutRender
            // The playing flag is read from the shared state at the moment of invocation.
            val isPlayingForLine =
                    playbackRenderState.isPlaying
            // A line counts as a sync boundary when it matches either anchor, and the key below
            // tells the two anchors apart.
            val isManualJumpSyncBoundaryForLine =
                    index == manualTapAnchorIndex ||
                            index == lyricFastJumpRevealAnchorIndex
            // Positive key for the manual tap anchor, negative for the fast-jump anchor.
            val manualJumpSyncKeyForLine =
                    when (index) {
                        // When both anchors share an index, this branch is checked first and wins,
                        // so the key comes out positive.
                        manualTapAnchorIndex -> {
                            // Both anchor keys come from lyricFastJumpRevealKey, and clamping to
                            // at least 1 keeps them non-zero. A key of 0 or -5 becomes 1, and 7
                            // stays 7.
                            lyricFastJumpRevealKey.coerceAtLeast(
                                    1L
                            )
                        }
                        // This is the negated clamped key, so 7 becomes -7 and 0 becomes -1, never
                        // 0.
                        lyricFastJumpRevealAnchorIndex -> {
                            -lyricFastJumpRevealKey.coerceAtLeast(
                                    1L
                            )
                        }
                        else -> {
                            // Zero is reserved for lines that match neither anchor, which the
                            // non-zero anchor keys above rely on.
                            0L
                        }
                    }
            // These closures bind this line's index and line object, so LyricLineView can fire
            // them without knowing its own position. New lambdas are created on every invocation.
            val onLongPressForLine = { onLineLongPress(index) }
            val onClickForLine = { onLineClick(index, line) }
            // currentTime here is lineRenderTime, not the time in playbackRenderState, and
            // disableLineAnimations is fixed to false. Everything else is either one of the
            // derived values above or a field passed through unchanged.
            LyricLineView(
                    line = line,
                    nextLine = nextLine,
                    index = index,
                    currentLineIndex = renderedCurrentLineIndex,
                    currentTime = lineRenderTime,
                    showTranslation = showTranslation,
                    translationFontSizeMode =
                            translationFontSizeMode,
                    isDarkTheme = isDarkTheme,
                    fontSize = resolvedLineFontSize,
                    dynamicDuration = dynamicDuration,
                    fontWeight = fontWeight,
                    showTransliteration = showTransliteration,
                    transliterationPosition =
                            transliterationPosition,
                    transliterationHorizontalPosition =
                            transliterationHorizontalPosition,
                    transliterationFontSizeSp =
                            transliterationFontSizeSp,
                    lyricFontFamily = lyricFontFamily,
                    lyricTypeface = lyricTypeface,
                    lyricDisplayMode = lyricDisplayMode,
                    lineByLineForceEnabled = lineByLineFromConfig,
                    isFirstLyricLine = isFirstLyricLine,
                    lookaheadScope = lookaheadScope,
                    lineContentKey = lyricLineItemKey,
                    isUserScrolling = isUserScrolling,
                    explicitBackgroundSlideDisabled =
                            shouldDisableBackgroundSlide,
                    preferSpringPlacement = preferSpringPlacement,
                    dynamicStiffness = dynamicStiffness,
                    lyricLineResetKey = lyricLineResetKey,
                    disableLineAnimations = false,
                    shouldShowBackground = shouldShowBackground,
                    isAboveMain = isAboveMain,
                    backgroundColor = backgroundColor,
                    accentColor = accentColor,
                    isDuet = effectiveIsDuet,
                    isNextLineDuet = isNextLineDuet,
                    isRtlLyricLine = isRtlLyricLine,
                    shouldLimitDuetLineWidth =
                            shouldLimitDuetLineWidth,
                    lyricCentered = lyricCentered,
                    lyricSmartLayoutEnabled =
                            lyricSmartLayoutEnabled,
                    shouldRenderExpensiveContent =
                            shouldRenderExpensiveContent,
                    isPlaying = isPlayingForLine,
                    animationType = animationType,
                    wordLiftDistanceDp =
                            wordLiftDistanceDp,
                    latinWordLiftAsWholeEnabled =
                            latinWordLiftAsWholeEnabled,
                    playedLyricAlpha = playedLyricAlpha,
                    upcomingLyricContrast =
                            upcomingLyricContrast,
                    lyricGlowEnabled = lyricGlowEnabled,
                    lyricLineScaleEnabled =
                            lyricLineScaleEnabled,
                    lyricLineScaleValue =
                            lyricLineScaleValue,
                    autoScrollSpeedMode = autoScrollSpeedMode,
                    isManualJumpSyncBoundary =
                            isManualJumpSyncBoundaryForLine,
                    manualJumpSyncKey =
                            manualJumpSyncKeyForLine,
                    playedStateVisualStartMs =
                            playedStateVisualStartMs,
                    activeStateEndMsOverride = activeStateEndMsOverride,
                    disablePlayedTransparencyForLine =
                            disablePlayedTransparencyForLine,
                    lyricLineBlurRadius = lyricLineBlurRadius,
                    hideInterludeAnimationDuringManualScroll =
                            hideInterludeAnimationDuringManualScroll,
                    suppressedManualTapInterludePlaceholderIndex =
                            suppressedManualTapInterludePlaceholderIndex,
                    lineVerticalPaddingOverride = lineVerticalPaddingOverride,
                    clickableLinesEnabled = clickableLinesEnabled,
                    overrideActiveColor = overrideActiveColor,
                    overrideInactiveColor =
                            overrideInactiveColor,
                    overrideInterludeColor =
                            overrideInterludeColor,
                    onLongPress = onLongPressForLine,
                    onClick = onClickForLine
            )
        }
    }
}
