/*
 * Adapts six stored composable arguments to a two-argument callback that receives a Composer and
 * an int. invoke unpacks those two arguments and forwards them, after the six stored values, to
 * one of two MusicLibraryActivityKt functions chosen by kind. All fields are final and set once in
 * the constructor, so repeated calls always forward the same stored values.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.example.LyricBox.MusicLibraryActivityKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableFunction2
implements Function2 {
    /**
     * 0 selects e7; any other value selects K1.
     */
    public final int kind;
    public final int firstValue;
    public final int secondValue;
    public final Function0 action;
    public final Modifier modifier;
    public final int changedFlags;
    public final int defaultFlags;

    public ComposableFunction2(int firstValue, int secondValue, Function0 action, Modifier modifier, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.action = action;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int intValue;
        Composer composer = (Composer)object;
        // The second argument must be a non-null Integer; anything else fails here, before either
        // target runs.
        intValue = ((Integer)object2).intValue();
        switch (this.kind) {
            default: {
                return MusicLibraryActivityKt.K1(this.firstValue, this.secondValue, this.action, this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);
            }
            case 0: 
        }
        return MusicLibraryActivityKt.e7(this.firstValue, this.secondValue, this.action, this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);
    }
}
