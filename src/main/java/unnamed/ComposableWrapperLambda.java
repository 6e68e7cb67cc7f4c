/*
 * Defers one of two composable calls until Compose invokes it with a Composer and an int. The
 * constructor that is used fixes mode, and mode fixes how the shared fields are read back. In mode
 * 0, subject is a String and the two functions are Function0 callbacks for
 * LyricTimingActivityKt.timingControlRow. In mode 1, subject is a SwipeToDismissBoxState and they
 * are Function3 slots for SwipeToDismissBoxKt.c.
 */
package unnamed;

import androidx.compose.material3.SwipeToDismissBoxKt;
import androidx.compose.material3.SwipeToDismissBoxState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.example.LyricBox.LyricTimingActivityKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableWrapperLambda implements Function2 {

    /**
     * Typed Object because its class depends on mode; the casts in invoke fail if mode and
     * contents disagree.
     */
    public final Object subject;
    public final Function leading;
    public final Modifier modifier;
    public final Function trailing;
    /**
     * changedFlags and defaultFlags pass through unchanged as the callee's two int arguments
     * before the Composer.
     */
    public final int changedFlags;
    public final int defaultFlags;
    public final boolean enabled;
    public final boolean selected;
    public final boolean visible;
    public final int mode;

    /**
     * Sets mode 1 and takes the modifier before the three booleans, while the mode 0 constructor
     * takes it after them.
     */
    public ComposableWrapperLambda(SwipeToDismissBoxState swipeToDismissBoxState, Function3 function3, Modifier modifier, boolean z, boolean z2, boolean z3, Function3 function32, int i, int i2) {
        this.mode = 1;
        this.subject = swipeToDismissBoxState;
        this.leading = function3;
        this.modifier = modifier;
        this.enabled = z;
        this.selected = z2;
        this.visible = z3;
        this.trailing = function32;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // In both branches the second argument is unboxed from Integer and passed last, after the
        // Composer.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return LyricTimingActivityKt.timingControlRow((String) this.subject, this.enabled, this.selected, this.visible, this.modifier, (Function0) this.leading, (Function0) this.trailing, this.changedFlags, this.defaultFlags, composer, intValue);
            default:
                SwipeToDismissBoxState swipeToDismissBoxState = (SwipeToDismissBoxState) this.subject;
                Function3 function3 = (Function3) this.leading;
                Function3 function32 = (Function3) this.trailing;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return SwipeToDismissBoxKt.c(swipeToDismissBoxState, function3, this.modifier, this.enabled, this.selected, this.visible, function32, this.changedFlags, this.defaultFlags, composer2, intValue2);
        }
    }

    public ComposableWrapperLambda(String str, boolean z, boolean z2, boolean z3, Modifier modifier, Function0 function0, Function0 function02, int i, int i2) {
        this.mode = 0;
        this.subject = str;
        this.enabled = z;
        this.selected = z2;
        this.visible = z3;
        this.modifier = modifier;
        this.leading = function0;
        this.trailing = function02;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }
}
