/*
 * Carries four different composable callbacks in one Function2 class; each is invoked with a
 * Composer and an int and selected by switchId. The three constructors store their captured values
 * in first, second, third and flag. The SearchBarState constructor sets switchId 0, the
 * TimeInputHolder constructor sets 3, and the generic one takes the id from its caller and is the
 * only way to reach 1 or 2. invoke casts the stored fields back to the types its chosen target
 * expects and forwards them with both arguments.
 */
package unnamed;

import androidx.compose.material3.AnalogTimePickerState;
import androidx.compose.material3.SearchBarColors;
import androidx.compose.material3.SearchBarKt;
import androidx.compose.material3.SearchBarState;
import androidx.compose.material3.TimePickerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.focus.FocusManager;

import com.example.LyricBox.SettingsActivityKt;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class SwitchedFunction2 implements Function2 {
    /**
     * 0 calls SearchBarKt.d, 1 calls SearchBarKt.F, 2 calls
     * SettingsActivityKt.settingsEntryContent, and any other value calls TimePickerKt.h0.
     */
    public final int switchId;

    public final Object first;

    public final boolean flag;

    public final Object second;

    public final Object third;

    public SwitchedFunction2(boolean flag, Function2 function2, Function2 function22, SearchBarState searchBarState) {
        this.switchId = 0;
        this.flag = flag;
        this.first = function2;
        this.second = function22;
        this.third = searchBarState;
    }

    /**
     * invoke's casts assume the caller matched the field types to n: for 1, a Function2, a
     * SearchBarColors and a Function3; for 2, a Function1, a Function1 and a String. A mismatch
     * shows up only at invoke, as a ClassCastException.
     */
    public SwitchedFunction2(Function function, boolean flag, Object second, Object third, int n) {
        this.switchId = n;
        this.first = function;
        this.flag = flag;
        this.second = second;
        this.third = third;
    }

    public SwitchedFunction2(TimeInputHolder timeInputHolder, AnalogTimePickerState analogTimePickerState, boolean flag, FocusManager focusManager) {
        this.switchId = 3;
        this.first = timeInputHolder;
        this.second = analogTimePickerState;
        this.flag = flag;
        this.third = focusManager;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Every case unboxes obj2 from Integer, so a null second argument throws
        // NullPointerException.
        switch (this.switchId) {
            case 0: {
                Function2 function2 = (Function2) first;
                Function2 function22 = (Function2) second;
                SearchBarState searchBarState = (SearchBarState) third;
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return SearchBarKt.d(flag, function2, function22, searchBarState, composer, intValue);
            }
            case 1: {
                Function2 function2 = (Function2) first;
                SearchBarColors searchBarColors = (SearchBarColors) second;
                Function3 function3 = (Function3) third;
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return SearchBarKt.F(function2, flag, searchBarColors, function3, composer, intValue);
            }
            case 2: {
                Function1 function1 = (Function1) first;
                Function1 function12 = (Function1) second;
                String string = (String) third;
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return SettingsActivityKt.settingsEntryContent(function1, flag, function12, string, composer, intValue);
            }
            default: {
                TimeInputHolder timeInputHolder = (TimeInputHolder) first;
                AnalogTimePickerState analogTimePickerState = (AnalogTimePickerState) second;
                FocusManager focusManager = (FocusManager) third;
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                return TimePickerKt.h0(timeInputHolder, analogTimePickerState, flag, focusManager, composer2, intValue2);
            }
        }
    }
}
