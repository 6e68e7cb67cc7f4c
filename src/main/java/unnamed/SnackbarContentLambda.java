/*
 * Adapts a snackbar's data to a two-argument composable call, choosing between two SnackbarKt
 * functions by the mode given at construction.
 */
package unnamed;

import androidx.compose.material3.SnackbarData;
import androidx.compose.material3.SnackbarKt;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class SnackbarContentLambda implements Function2 {
    public final SnackbarData data;
    public final int mode;

    public SnackbarContentLambda(SnackbarData snackbarData, int i) {
        this.mode = i;
        this.data = snackbarData;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // Mode 0 takes this branch and any other value the default; the int argument must
                // be a non-null Integer.
                return SnackbarKt.a(this.data, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return SnackbarKt.e(this.data, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
