/*
 * Captures forty-two lyric preview settings so that one of three preview composables can be called
 * later as a two-argument Compose function. variant chooses the text, overlay or layer renderer.
 * All three get the same captured values in the same order, followed by the composer and the
 * unboxed change flags. The fields are final, so each recomposition passes the same references
 * again.
 */
package unnamed;

import android.graphics.Typeface;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontFamily;

import com.example.LyricBox.LyricPreviewActivityKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LyricPreviewLambda implements Function2 {
    /**
     * 0 selects renderLyricPreviewText, 1 renderLyricPreviewOverlay, and any other value
     * renderLyricPreviewLayer.
     */
    public final int variant;
    public final String lyricText;
    public final List lyricLines;
    /**
     * Every field is passed by position. Swapping two of the same type, such as the two int
     * indices or the long pair around mode, still compiles but changes what the renderer receives.
     */
    public final int startIndex;
    public final int endIndex;
    public final long startTime;
    public final int mode;
    public final long endTime;
    /**
     * The five style booleans sit next to each other with the same type, so reordering them in the
     * constructor or in any of the three calls is not caught by the compiler.
     */
    public final boolean isBold;
    public final boolean isItalic;
    public final boolean isUnderlined;
    public final boolean isShadow;
    public final boolean isOutlined;
    public final int textAlign;
    public final boolean isCentered;
    public final int fontWeightIndex;
    public final FontFamily fontFamily;
    public final Typeface typeface;
    public final int styleIndex;
    public final List highlightSpans;
    /**
     * fadeInMs and fadeOutMs are adjacent longs, with the same ordering risk as startTime and
     * endTime.
     */
    public final long fadeInMs;
    public final long fadeOutMs;
    public final boolean isAnimated;
    public final boolean isScrolling;
    public final boolean isHighlighted;
    /**
     * The click handler is only stored here; the renderer decides when to call it.
     */
    public final Function0 onClick;
    public final int lineSpacing;
    public final float strokeWidth;
    public final boolean isWrapped;
    public final float letterSpacing;
    public final float lineHeight;
    public final boolean isEnabled;
    public final boolean isVisible;
    /**
     * segmentsA and segmentsB are both Lists and adjacent, so swapping them also goes unnoticed by
     * the compiler.
     */
    public final List segmentsA;
    public final List segmentsB;
    public final long totalDuration;
    public final Modifier modifier;
    /**
     * The last six ints are forwarded as the final values before the composer and must stay in
     * this order in all three calls.
     */
    public final int paddingStart;
    public final int paddingEnd;
    public final int paddingTop;
    public final int paddingBottom;
    public final int marginStart;
    public final int marginEnd;

    /**
     * The constructor only assigns fields and checks nothing, so nulls reach the renderer as
     * given. variant is the last parameter, after the forty-two forwarded values.
     */
    public LyricPreviewLambda(String lyricText, List lyricLines, int startIndex, int endIndex, long startTime, int mode, long endTime, boolean isBold, boolean isItalic, boolean isUnderlined, boolean isShadow, boolean isOutlined, int textAlign, boolean isCentered, int fontWeightIndex, FontFamily fontFamily, Typeface typeface, int styleIndex, List highlightSpans, long fadeInMs, long fadeOutMs, boolean isAnimated, boolean isScrolling, boolean isHighlighted, Function0 onClick, int lineSpacing, float strokeWidth, boolean isWrapped, float letterSpacing, float lineHeight, boolean isEnabled, boolean isVisible, List segmentsA, List segmentsB, long totalDuration, Modifier modifier, int paddingStart, int paddingEnd, int paddingTop, int paddingBottom, int marginStart, int marginEnd, int variant) {
        this.variant = variant;
        this.lyricText = lyricText;
        this.lyricLines = lyricLines;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.startTime = startTime;
        this.mode = mode;
        this.endTime = endTime;
        this.isBold = isBold;
        this.isItalic = isItalic;
        this.isUnderlined = isUnderlined;
        this.isShadow = isShadow;
        this.isOutlined = isOutlined;
        this.textAlign = textAlign;
        this.isCentered = isCentered;
        this.fontWeightIndex = fontWeightIndex;
        this.fontFamily = fontFamily;
        this.typeface = typeface;
        this.styleIndex = styleIndex;
        this.highlightSpans = highlightSpans;
        this.fadeInMs = fadeInMs;
        this.fadeOutMs = fadeOutMs;
        this.isAnimated = isAnimated;
        this.isScrolling = isScrolling;
        this.isHighlighted = isHighlighted;
        this.onClick = onClick;
        this.lineSpacing = lineSpacing;
        this.strokeWidth = strokeWidth;
        this.isWrapped = isWrapped;
        this.letterSpacing = letterSpacing;
        this.lineHeight = lineHeight;
        this.isEnabled = isEnabled;
        this.isVisible = isVisible;
        this.segmentsA = segmentsA;
        this.segmentsB = segmentsB;
        this.totalDuration = totalDuration;
        this.modifier = modifier;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        // A non-Integer second argument throws ClassCastException when unboxed, and a null one
        // throws NullPointerException.
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                // changed passes the caller's Compose change flags through unchanged.
                return LyricPreviewActivityKt.renderLyricPreviewText(this.lyricText, this.lyricLines, this.startIndex, this.endIndex, this.startTime, this.mode, this.endTime, this.isBold, this.isItalic, this.isUnderlined, this.isShadow, this.isOutlined, this.textAlign, this.isCentered, this.fontWeightIndex, this.fontFamily, this.typeface, this.styleIndex, this.highlightSpans, this.fadeInMs, this.fadeOutMs, this.isAnimated, this.isScrolling, this.isHighlighted, this.onClick, this.lineSpacing, this.strokeWidth, this.isWrapped, this.letterSpacing, this.lineHeight, this.isEnabled, this.isVisible, this.segmentsA, this.segmentsB, this.totalDuration, this.modifier, this.paddingStart, this.paddingEnd, this.paddingTop, this.paddingBottom, this.marginStart, this.marginEnd, composer, changed);
            }
            case 1: {
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                // Same arguments as case 0; only the target differs. A new setting therefore has
                // to be added to all three calls and to the constructor.
                return LyricPreviewActivityKt.renderLyricPreviewOverlay(this.lyricText, this.lyricLines, this.startIndex, this.endIndex, this.startTime, this.mode, this.endTime, this.isBold, this.isItalic, this.isUnderlined, this.isShadow, this.isOutlined, this.textAlign, this.isCentered, this.fontWeightIndex, this.fontFamily, this.typeface, this.styleIndex, this.highlightSpans, this.fadeInMs, this.fadeOutMs, this.isAnimated, this.isScrolling, this.isHighlighted, this.onClick, this.lineSpacing, this.strokeWidth, this.isWrapped, this.letterSpacing, this.lineHeight, this.isEnabled, this.isVisible, this.segmentsA, this.segmentsB, this.totalDuration, this.modifier, this.paddingStart, this.paddingEnd, this.paddingTop, this.paddingBottom, this.marginStart, this.marginEnd, composer, changed);
            }
            default: {
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                // Reached for variant 2 and any value other than 0 or 1.
                return LyricPreviewActivityKt.renderLyricPreviewLayer(this.lyricText, this.lyricLines, this.startIndex, this.endIndex, this.startTime, this.mode, this.endTime, this.isBold, this.isItalic, this.isUnderlined, this.isShadow, this.isOutlined, this.textAlign, this.isCentered, this.fontWeightIndex, this.fontFamily, this.typeface, this.styleIndex, this.highlightSpans, this.fadeInMs, this.fadeOutMs, this.isAnimated, this.isScrolling, this.isHighlighted, this.onClick, this.lineSpacing, this.strokeWidth, this.isWrapped, this.letterSpacing, this.lineHeight, this.isEnabled, this.isVisible, this.segmentsA, this.segmentsB, this.totalDuration, this.modifier, this.paddingStart, this.paddingEnd, this.paddingTop, this.paddingBottom, this.marginStart, this.marginEnd, composer, changed);
            }
        }
    }
}
