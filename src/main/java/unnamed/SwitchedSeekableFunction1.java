/*
 * Adapts a SeekableTransitionState call to a Function1 taking a Long. invoke passes the stored
 * state and the argument to SeekableTransitionState.c when kind is 0, and to
 * SeekableTransitionState.b otherwise.
 */
package unnamed;

import androidx.compose.animation.core.SeekableTransitionState;

import kotlin.jvm.functions.Function1;

public final class SwitchedSeekableFunction1 implements Function1 {
    public final int kind;

    public final SeekableTransitionState state;

    public SwitchedSeekableFunction1(SeekableTransitionState seekableTransitionState, int n) {
        this.kind = n;
        this.state = seekableTransitionState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        SeekableTransitionState seekableTransitionState = this.state;
        // The cast happens before the switch, so a non-Long argument fails with ClassCastException
        // whichever kind is set.
        Long l = (Long) object;
        switch (this.kind) {
            case 0:
                return SeekableTransitionState.c(seekableTransitionState, l);
            default:
                return SeekableTransitionState.b(seekableTransitionState, l);
        }
    }
}
