/*
 * Defers one of two Material time-picker composables, TimePickerKt.v for mode 0 and TimePickerKt.j
 * otherwise. It binds the analog picker state, modifier, colours, enabled flag and two ints until
 * Compose calls invoke with a Composer and an int. Both branches pass the same stored values in
 * the same order.
 */
package unnamed;

import androidx.compose.material3.AnalogTimePickerState;
import androidx.compose.material3.TimePickerColors;
import androidx.compose.material3.TimePickerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class TimePickerContentLambda implements Function2 {
    public final AnalogTimePickerState state;
    public final Modifier modifier;
    public final TimePickerColors colors;
    public final boolean enabled;
    public final int flags;
    public final int extraFlags;
    public final int mode;

    /**
     * Unlike the other fields, mode arrives as the last constructor argument, after the two int
     * flags.
     */
    public TimePickerContentLambda(AnalogTimePickerState analogTimePickerState, Modifier modifier, TimePickerColors timePickerColors, boolean z, int i, int i2, int i3) {
        this.mode = i3;
        this.state = analogTimePickerState;
        this.modifier = modifier;
        this.colors = timePickerColors;
        this.enabled = z;
        this.flags = i;
        this.extraFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Composer and the Integer are cast inside each branch, and the int is passed last,
        // after the two stored flags.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return TimePickerKt.v(this.state, this.modifier, this.colors, this.enabled, this.flags, this.extraFlags, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                AnalogTimePickerState analogTimePickerState = this.state;
                TimePickerColors timePickerColors = this.colors;
                return TimePickerKt.j(analogTimePickerState, this.modifier, timePickerColors, this.enabled, this.flags, this.extraFlags, composer2, intValue2);
        }
    }
}
