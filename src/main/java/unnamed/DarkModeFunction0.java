/*
 * Holds a selection callback and a DarkModeType and, when invoked with no arguments, passes both
 * to one of two SettingsActivityKt functions chosen by kind.
 */
package unnamed;

import com.example.LyricBox.SettingsActivityKt;
import com.example.LyricBox.ui.theme.DarkModeType;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DarkModeFunction0
implements Function0 {
    /**
     * 0 routes to Z0; every other value routes to e4, with the same two arguments.
     */
    public final int kind;
    public final Function1 onSelect;
    public final DarkModeType mode;

    public DarkModeFunction0(Function1 onSelect, DarkModeType mode, int kind) {
        this.kind = kind;
        this.onSelect = onSelect;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return SettingsActivityKt.e4((Function1)this.onSelect, (DarkModeType)this.mode);
            }
            case 0: 
        }
        return SettingsActivityKt.Z0((Function1)this.onSelect, (DarkModeType)this.mode);
    }
}
