/*
 * Defers one of four date picker calls on a stored picker state and LazyListState; kind chooses
 * which one runs when the Function0 is invoked.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.material3.DatePickerKt;
import androidx.compose.material3.DateRangePickerKt;

import kotlin.jvm.functions.Function0;

public final class DatePickerInvoker implements Function0 {
    public final xd0 pickerState;
    public final int kind;
    public final LazyListState listState;


    public DatePickerInvoker(xd0 pickerState, LazyListState listState, int i) {
        this.kind = i;
        this.pickerState = pickerState;
        this.listState = listState;
    }
    /**
     * Fills the same fields as the other constructor with the arguments swapped; both take kind
     * from the caller.
     */
    public DatePickerInvoker(LazyListState listState, xd0 pickerState, int i) {
        this.kind = i;
        this.listState = listState;
        this.pickerState = pickerState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        xd0 pickerState = this.pickerState;
        LazyListState listState = this.listState;
        // Kinds 0 and 1 return the DatePickerKt result as is; kind 2 and every other value return
        // a boxed boolean from DateRangePickerKt.
        switch (i) {
            case 0:
                return DatePickerKt.H(pickerState, listState);
            case 1:
                return DatePickerKt.V(pickerState, listState);
            case 2:
                return Boolean.valueOf(DateRangePickerKt.e(pickerState, listState));
            default:
                return Boolean.valueOf(DateRangePickerKt.b(pickerState, listState));
        }
    }
}
