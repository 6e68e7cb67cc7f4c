/*
 * Adapts a Compose-style two-argument call into one of two top-level renderers, closing over two
 * flags, an Alignment and an int. Mode 0 routes to alignedContent and any other mode to
 * alignedContentVariant, with the captured values passed before the Composer and the unboxed int.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;

import com.example.LyricBox.LyricPreviewActivityKt;

import kotlin.jvm.functions.Function2;

public final class AlignedContentInvoker implements Function2 {
    public final boolean showIcon;
    public final boolean showLabel;
    public final Alignment alignment;
    public final int padding;
    /**
     * Selector for invoke: 0 picks alignedContent, and every other value, negative included, picks
     * alignedContentVariant.
     */
    public final int mode;

    public AlignedContentInvoker(boolean showIcon, boolean showLabel, Alignment alignment, int padding, int mode) {
        this.mode = mode;
        this.showIcon = showIcon;
        this.showLabel = showLabel;
        this.alignment = alignment;
        this.padding = padding;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.mode) {
            case 0: {
                final Composer composer1 = (Composer) composer;
                // A null argument throws NullPointerException on unboxing, and a non-Integer
                // throws ClassCastException.
                final int i = ((Integer) changed).intValue();
                return LyricPreviewActivityKt.alignedContent(showIcon, showLabel, alignment, padding, composer1, i);
            }
            default: {
                final Composer composer1 = (Composer) composer;
                final int i = ((Integer) changed).intValue();
                return LyricPreviewActivityKt.alignedContentVariant(showIcon, showLabel, alignment, padding, composer1, i);
            }
        }
    }
}
