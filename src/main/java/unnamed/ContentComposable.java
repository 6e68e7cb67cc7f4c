/*
 * Deferred call to one of two bottom-sheet composables in LyricTimingActivityKt. The constructor
 * captures eighteen arguments plus a selector, and invoke later takes a Composer and an Integer
 * from its two arguments and forwards everything unchanged. Selector 0 picks moveLineBottomSheet
 * and any other value picks showMoveLineSheet, and both receive the same arguments in the same
 * order.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import com.example.LyricBox.LyricTimingActivityKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentComposable implements Function2 {
    /**
     * Chooses the target in invoke; it is the last constructor parameter, not the first.
     */
    public final int selector;
    public final boolean visible;
    public final List items;
    public final int minWidth;
    public final int totalTracks;
    public final Function1 paddingStart;
    public final int playerColor;
    public final Function1 paddingEnd;
    public final Function1 onLongPress;
    public final boolean showBadge;
    public final Function1 lineTextColor;
    public final int maxWidth;
    public final int highlightColor;
    public final Function1 font;
    public final Function0 isHighlighted;
    public final Function1 textColor;
    public final int iconRes;
    public final int offset;
    public final boolean enabled;

    /**
     * Parameter order matches the leading parameters of both target functions, not the field
     * declaration order, so a new value has to go in the same place here and at both call sites in
     * invoke.
     */
    public ContentComposable(boolean visible, List items, int minWidth, int totalTracks, Function1 paddingStart, int playerColor, int highlightColor, Function1 paddingEnd, int offset, boolean showBadge, Function1 onLongPress, boolean enabled, Function1 textColor, Function1 font, Function1 lineTextColor, Function0 isHighlighted, int maxWidth, int iconRes, int selector) {
        this.selector = selector;
        this.visible = visible;
        this.items = items;
        this.minWidth = minWidth;
        this.totalTracks = totalTracks;
        this.paddingStart = paddingStart;
        this.playerColor = playerColor;
        this.highlightColor = highlightColor;
        this.paddingEnd = paddingEnd;
        this.offset = offset;
        this.showBadge = showBadge;
        this.onLongPress = onLongPress;
        this.enabled = enabled;
        this.textColor = textColor;
        this.font = font;
        this.lineTextColor = lineTextColor;
        this.isHighlighted = isHighlighted;
        this.maxWidth = maxWidth;
        this.iconRes = iconRes;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.selector) {
            case 0:
                {
                    Composer composer = (Composer) composerArg;
                    // Casting and then unboxing the second argument throws ClassCastException for
                    // a non-Integer and NullPointerException for null.
                    int intValue = (Integer) changedArg;
                    // Returns whatever the target composable returns, without wrapping it.
                    return LyricTimingActivityKt.moveLineBottomSheet(this.visible, this.items, this.minWidth, this.totalTracks, this.paddingStart, this.playerColor, this.highlightColor, this.paddingEnd, this.offset, this.showBadge, this.onLongPress, this.enabled, this.textColor, this.font, this.lineTextColor, this.isHighlighted, this.maxWidth, this.iconRes, composer, intValue);
                }
            // Any selector other than 0, not only 1, lands here.
            default:
                {
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    // Same arguments as the selector-0 branch; only the called function differs.
                    return LyricTimingActivityKt.showMoveLineSheet(this.visible, this.items, this.minWidth, this.totalTracks, this.paddingStart, this.playerColor, this.highlightColor, this.paddingEnd, this.offset, this.showBadge, this.onLongPress, this.enabled, this.textColor, this.font, this.lineTextColor, this.isHighlighted, this.maxWidth, this.iconRes, composer, intValue);
                }
        }
    }
}
