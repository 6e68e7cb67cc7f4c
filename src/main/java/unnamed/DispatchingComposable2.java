/*
 * Adapts two stored zero-argument callbacks into a function that takes a Composer and an Integer,
 * then forwards both callbacks and both arguments to one of two top-level functions chosen by the
 * stored kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import com.example.LyricBox.AboutActivityKt;
import com.example.LyricBox.LyricTimingActivityKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DispatchingComposable2 implements Function2 {
    /**
     * A kind of 0 calls AboutActivityKt.callbacksContent. Any other value, negatives included,
     * calls LyricTimingActivityKt.recognizeRomajiRubyDialog.
     */
    public final int kind;
    public final Function0 primaryContent;
    public final Function0 secondaryContent;

    /**
     * The int comes last here, so callers pass both callbacks before the kind.
     */
    public DispatchingComposable2(Function0 function0, Function0 function02, int i) {
        this.kind = i;
        this.primaryContent = function0;
        this.secondaryContent = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        int intValue;
        int i = this.kind;
        final Function0 function0 = this.primaryContent;
        final Function0 function02 = this.secondaryContent;
        Composer composer2 = (Composer) obj;
        // A null obj2 throws NullPointerException during unboxing, and a non-Composer obj fails
        // the cast above with ClassCastException.
        int intValue2 = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                composer = composer2;
                intValue = intValue2;
                return AboutActivityKt.callbacksContent(function0, function02, composer, intValue);
            default:
                return LyricTimingActivityKt.recognizeRomajiRubyDialog(function0, function02, composer2, intValue2);
        }
    }
}
