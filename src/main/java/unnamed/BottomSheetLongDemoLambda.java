/*
 * Adapts a two-argument composable callback to one of two static methods on the demo activity,
 * chosen by an int fixed at construction. Each call casts the composer, unboxes the change-flags
 * integer and forwards both with the captured activity.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import com.example.LyricBox.BottomSheetLongDemoActivity;

import kotlin.jvm.functions.Function2;

public final class BottomSheetLongDemoLambda implements Function2 {
    public final int variant;
    public final BottomSheetLongDemoActivity activity;

    public BottomSheetLongDemoLambda(BottomSheetLongDemoActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        // Variant 0 calls showLongDemoSheet. Every other value, not just 1, falls to
        // showLongDemoSheet$lambda$2.
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return BottomSheetLongDemoActivity.showLongDemoSheet(this.activity, composer, changed);
            }
            default: {
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return BottomSheetLongDemoActivity.showLongDemoSheet$lambda$2(this.activity, composer, changed);
            }
        }
    }
}
