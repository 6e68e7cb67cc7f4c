/*
 * Adapts an Alignment.Vertical to Arrangement.SpacingAlignmentCalculator, with mode choosing which
 * Arrangement helper receives the call.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.unit.LayoutDirection;

public final class VerticalSpacingAligner implements Arrangement.SpacingAlignmentCalculator {
    public final int mode;
    public final Alignment.Vertical vertical;

    public VerticalSpacingAligner(Alignment.Vertical vertical, int i) {
        this.mode = i;
        this.vertical = vertical;
    }

    @Override
    public final int align(int i, LayoutDirection layoutDirection) {
        int mode = this.mode;
        Alignment.Vertical vertical = this.vertical;
        switch (mode) {
            case 0:
                return Arrangement.a(vertical, i, layoutDirection);
            case 1:
                return Arrangement.d(vertical, i, layoutDirection);
            default:
                return Arrangement.Absolute.b(vertical, i, layoutDirection);
        }
    }
}
