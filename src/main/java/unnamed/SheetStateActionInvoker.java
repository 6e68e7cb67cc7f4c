/*
 * A zero-argument function object whose result is whatever the chosen LyricTimingActivityKt
 * function returns. The selector is fixed at construction, so each instance always runs the same
 * one of four functions.
 */
package unnamed;

import androidx.compose.material3.SheetState;

import com.example.LyricBox.LyricTimingActivityKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Passes the held scope, sheet state and callbacks to the action chosen by selector.
public final class SheetStateActionInvoker implements Function0 {
    public final int selector;
    public final TaskScope owner;
    public final SheetState sheetState;
    public final Function0 onAction;
    public final Function1 onValue;

    /**
     * Here the selector comes last but is stored first, and the other arguments go into fields of
     * the same names.
     */
    public SheetStateActionInvoker(TaskScope owner, SheetState sheetState, Function0 onAction, Function1 onValue, int selector) {
        this.selector = selector;
        this.owner = owner;
        this.sheetState = sheetState;
        this.onAction = onAction;
        this.onValue = onValue;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 2 pick their own case, while 3 and every other value, negatives included,
        // run the default.
        switch (this.selector) {
            case 0: {
                return LyricTimingActivityKt.applySimplifiedConversion(this.owner, this.sheetState, this.onAction, this.onValue);
            }
            case 1: {
                return LyricTimingActivityKt.showTimestampShiftSheet(this.owner, this.sheetState, this.onAction, this.onValue);
            }
            case 2: {
                return LyricTimingActivityKt.batchSegmentBottomSheet(this.owner, this.sheetState, this.onAction, this.onValue);
            }
            default: {
                return LyricTimingActivityKt.showMergeUnitsSheet(this.owner, this.sheetState, this.onAction, this.onValue);
            }
        }
    }
}
