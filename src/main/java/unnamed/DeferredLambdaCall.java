/*
 * Holds a Function1 and an int until invoke runs, then passes both to a SettingsActivityKt helper
 * chosen by the construction id. Id 0 calls D1, id 1 calls d5, and any other id calls a4.
 */
package unnamed;

import com.example.LyricBox.SettingsActivityKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredLambdaCall implements Function0 {
    public final int $r8$classId;
    public final Function1 function;
    public final int value;

    public DeferredLambdaCall(int value, int classId, Function1 function) {
        this.$r8$classId = classId;
        this.function = function;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                return SettingsActivityKt.D1(this.function, this.value);
            case 1:
                return SettingsActivityKt.d5(this.function, this.value);
            default:
                return SettingsActivityKt.a4(this.function, this.value);
        }
    }
}
