/*
 * Holds an int, a long and one object. On invoke it forwards them, with the composer and unboxed
 * change flags, to one of four composables chosen by variant. The object's type depends on the
 * variant: a Density for 0, a Typeface for 1, a FloatProducer for 2, and a Function2 otherwise.
 * Argument order also differs: the preview item takes the int first, the pull-to-refresh call
 * takes the object first, and the other two take the long first.
 */
package unnamed;

import android.graphics.Typeface;

import androidx.compose.material3.internal.FloatProducer;
import androidx.compose.material3.internal.TextFieldImplKt;
import androidx.compose.material3.pulltorefresh.PullToRefreshKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.Density;

import com.example.LyricBox.LyricPreviewActivityKt;
import com.example.LyricBox.LyricSettingsBottomSheetKt;

import kotlin.jvm.functions.Function2;

public final class MultiTypeLambda implements Function2 {
    public final int variant;
    public final int index;
    public final Object owner;
    public final long seed;

    /**
     * Always variant 0, with a Density as owner.
     */
    public MultiTypeLambda(int index, Density density, long seed) {
        this.variant = 0;
        this.index = index;
        this.owner = density;
        this.seed = seed;
    }

    /**
     * General constructor in which the caller picks the variant. owner must match the type that
     * variant casts to, or invoke throws ClassCastException.
     */
    public MultiTypeLambda(long seed, Object owner, int index, int variant) {
        this.variant = variant;
        this.seed = seed;
        this.owner = owner;
        this.index = index;
    }

    /**
     * Always variant 2, with a FloatProducer as owner.
     */
    public MultiTypeLambda(FloatProducer producer, long seed, int index) {
        this.variant = 2;
        this.owner = producer;
        this.seed = seed;
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (this.variant) {
            case 0: {
                Density density = (Density) this.owner;
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return LyricPreviewActivityKt.renderLyricPreviewItem(this.index, density, this.seed, composer, changed);
            }
            case 1: {
                Typeface typeface = (Typeface) this.owner;
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                // The long goes first and the int last, the reverse of the order in case 0.
                return LyricSettingsBottomSheetKt.showLyricSettingsSheet(this.seed, typeface, this.index, composer, changed);
            }
            case 2: {
                FloatProducer producer = (FloatProducer) this.owner;
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return PullToRefreshKt.g(producer, this.seed, this.index, composer, changed);
            }
            // Any variant other than 0 to 2 lands here and casts owner to Function2.
            default: {
                Function2 function = (Function2) this.owner;
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return TextFieldImplKt.h(this.seed, function, this.index, composer, changed);
            }
        }
    }
}
