/*
 * A single-argument function object that unboxes or casts its argument, pairs it with one held
 * MutableState and calls one of thirty LyricTimingActivityKt functions, returning whatever that
 * function returns. The selector, fixed in the constructor, decides both the expected argument
 * type and the target, so the caller must pass a Boolean, String, Integer, Set or List that
 * matches the selector.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import com.example.LyricBox.LyricTimingActivityKt;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

// Passes the argument and the held state to the updater chosen by selector.
public final class StateSetterFunction implements Function1 {
    /**
     * Values 0 to 28 choose a named case, and anything else, negatives included, falls to the
     * default, which expects a Boolean.
     */
    public final int selector;
    /**
     * The same state goes to every branch's target.
     */
    public final MutableState state;

    public StateSetterFunction(int selector, MutableState state) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // The switch runs on every call, and no argument or result is kept between calls.
        switch (this.selector) {
            case 0: {
                // Cases 0 and 27 take an Integer and are the only ones that pass the argument
                // before the state, and the cast lets null through to the target.
                return LyricTimingActivityKt.setFocusedRowIndex((Integer) obj, this.state);
            }
            case 1: {
                // Boolean branches unbox with booleanValue(), so a null argument throws
                // NullPointerException here and the target never runs, while a non-Boolean throws
                // ClassCastException.
                boolean flag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.screenContentToggle(this.state, flag);
            }
            case 2: {
                boolean flag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setScreenContentFlag(this.state, flag);
            }
            case 3: {
                boolean flag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setToggleStateFlag(this.state, flag);
            }
            case 4: {
                boolean flag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.updateScreenContentFlag(this.state, flag);
            }
            case 5: {
                boolean screenFlag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setTimingFlag(this.state, screenFlag);
            }
            case 6: {
                // String, Set and List branches only cast, so null reaches the target unchanged.
                return LyricTimingActivityKt.applyStateText(this.state, (String)obj);
            }
            case 7: {
                boolean flag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.screenContentSetOptionFlag(this.state, flag);
            }
            case 8: {
                boolean screenFlag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setScreenFlag(this.state, screenFlag);
            }
            case 9: {
                boolean screenFlag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setScreenFlag2(this.state, screenFlag);
            }
            case 10: {
                return LyricTimingActivityKt.setStateText(this.state, (String)obj);
            }
            case 11: {
                // Cases 11 and 26 both expect a Set, and case 19 is the only one taking a List.
                Set seleecteds = (Set) obj;
                return LyricTimingActivityKt.updateSelectionSet(this.state, seleecteds);
            }
            case 12: {
                boolean flag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setOverlayFlag(this.state, flag);
            }
            case 13: {
                boolean flag2 = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.screenContentSetFlag(this.state, flag2);
            }
            case 14: {
                boolean screenFlag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setTimingFlag3(this.state, screenFlag);
            }
            case 15: {
                return LyricTimingActivityKt.updateTimingInput(this.state, (String)obj);
            }
            case 16: {
                boolean flag3 = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setTimingControlPanelFlag(this.state, flag3);
            }
            case 17: {
                boolean screenFlag2 = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setTimingScreenFlag(this.state, screenFlag2);
            }
            case 18: {
                return LyricTimingActivityKt.setEditorText(this.state, (String)obj);
            }
            case 19: {
                return LyricTimingActivityKt.screenContentSetList(this.state, (List) obj);
            }
            case 20: {
                return LyricTimingActivityKt.setInputText(this.state, (String)obj);
            }
            case 21: {
                return LyricTimingActivityKt.runScreenContentTextAction(this.state, (String)obj);
            }
            case 22: {
                boolean screenFlag3 = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setEditFlag(this.state, screenFlag3);
            }
            case 23: {
                return LyricTimingActivityKt.screenContentSetTextAction(this.state, (String)obj);
            }
            case 24: {
                boolean flag = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setScreenContentFlag3(this.state, flag);
            }
            case 25: {
                boolean screenFlag4 = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.setTimingFlag2(this.state, screenFlag4);
            }
            case 26: {
                return LyricTimingActivityKt.updateScreenContentSelection(this.state, (Set) obj);
            }
            case 27: {
                return LyricTimingActivityKt.setTimingSelectionIndex((Integer) obj, this.state);
            }
            case 28: {
                boolean flag4 = ((Boolean) obj).booleanValue();
                return LyricTimingActivityKt.runScreenContentToggleAction(this.state, flag4);
            }
            default: {
                boolean flag = ((Boolean) obj).booleanValue();
                // Selector 29 and any out-of-range value arrive here.
                return LyricTimingActivityKt.setExpandedFlag(this.state, flag);
            }
        }
    }
}
