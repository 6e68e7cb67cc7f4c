/*
 * Function0 holding a long state and a value state. Each call passes both to
 * LyricPreviewActivityKt and returns the result: previewTimeValue for kind 0, previewTimeFallback
 * for any other kind. The constructor's index argument becomes kind.
 */
package unnamed;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import com.example.LyricBox.LyricPreviewActivityKt;

import kotlin.jvm.functions.Function0;

public final class StateGetterLambda implements Function0 {

    public final int kind;
    public final MutableLongState timeState;
    public final MutableState valueState;

    public StateGetterLambda(MutableLongState timeState, MutableState valueState, int index) {
        this.kind = index;
        this.timeState = timeState;
        this.valueState = valueState;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> LyricPreviewActivityKt.previewTimeValue(this.timeState, this.valueState);
            default -> LyricPreviewActivityKt.previewTimeFallback(this.timeState, this.valueState);
        };
    }
}
