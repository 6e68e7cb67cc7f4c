/*
 * Forwards one argument plus a captured Function1 to a handler chosen by classId. When classId is
 * 0, the argument goes as a List to onSearchResults, 1 sends it as an Offset to onTapStepBack, and
 * any other value sends it as an Offset to onTapStepForward. A wrong argument type for the id
 * throws ClassCastException.
 */
package com.example.LyricBox;

import androidx.compose.ui.geometry.Offset;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class OffsetActionLambda implements Function1 {

    public final int classId;
    public final Function1 callback;

    public OffsetActionLambda(Function1 callback, int classId) {
        this.classId = classId;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return AudioMetadataSearchActivityKt$AudioMetadataSearchScreen$4$1.onSearchResults((List) obj, this.callback);
            case 1:
                return LyricPreviewActivityKt$LyricPreviewScreen$58$2$1$18$1.onTapStepBack(this.callback, (Offset) obj);
            default:
                return LyricPreviewActivityKt$LyricPreviewScreen$58$2$1$19$1.onTapStepForward(this.callback, (Offset) obj);
        }
    }
}
