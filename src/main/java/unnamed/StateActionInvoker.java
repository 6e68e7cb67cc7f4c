/*
 * A zero-argument function object that forwards its ten states to one of two LyricTimingActivityKt
 * functions, chosen by a selector fixed at construction, and returns that call's result.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import com.example.LyricBox.LyricTimingActivityKt;

import kotlin.jvm.functions.Function0;

// Passes the ten held states to the action chosen by selector.
public final class StateActionInvoker implements Function0 {
    public final int selector;
    public final MutableState state;
    public final MutableState state1;
    public final MutableState state2;
    public final MutableState state3;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;

    /**
     * Arguments are stored strictly by position, the first into state and the tenth into state9,
     * and both targets receive them in that same order. The numbers in the parameter names
     * therefore do not match the fields: value2 lands in state1, value8 in state2 and value in
     * state3.
     */
    public StateActionInvoker(MutableState state, MutableState value2, MutableState value8, MutableState value, MutableState value9, MutableState value4, MutableState value5, MutableState value3, MutableState value6, MutableState value7, int selector) {
        this.selector = selector;
        this.state = state;
        this.state1 = value2;
        this.state2 = value8;
        this.state3 = value;
        this.state4 = value9;
        this.state5 = value4;
        this.state6 = value5;
        this.state7 = value3;
        this.state8 = value6;
        this.state9 = value7;
    }

    @Override
    public final Object invoke() {
        // Only 0 picks the first target, and any other value runs the second.
        switch (this.selector) {
            case 0: {
                return LyricTimingActivityKt.timingEditingOverlayBindings(this.state, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9);
            }
            default: {
                return LyricTimingActivityKt.showTimingOverlayEditor(this.state, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9);
            }
        }
    }
}
