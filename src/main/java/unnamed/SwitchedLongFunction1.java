/*
 * Wraps a Function2 and a captured Long. Given another Long, invoke forwards block, time and the
 * argument to DateRangeInputKt.c when kind is 0, and to DateRangeInputKt.i otherwise.
 */
package unnamed;

import androidx.compose.material3.DateRangeInputKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SwitchedLongFunction1 implements Function1 {
    public final int kind;

    public final Function2 block;

    /**
     * A boxed Long, so it may hold null, which is passed on unchanged.
     */
    public final Long time;

    public SwitchedLongFunction1(Function2 block, Long l, int n) {
        this.kind = n;
        this.block = block;
        this.time = l;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0:
                Long time = this.time;
                Long l = (Long)object;
                return DateRangeInputKt.c(block, time, l);
            default:
                Long time2 = this.time;
                Long l2 = (Long)object;
                return DateRangeInputKt.i(block, time2, l2);
        }
    }
}
