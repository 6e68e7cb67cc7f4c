/*
 * Two-argument lambda serving two unrelated targets, with three untyped captured slots whose types
 * depend on caseIndex.
 */
package com.example.LyricBox;

import android.net.Uri;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class VerticalDragHandler implements Function2 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * For caseIndex 0, pass a Function1, a Uri and a MediaSaveDialogState; for any other index,
     * pass an Animatable, a CoroutineScope and a PointerInputScope. The types are checked only
     * when invoke casts them.
     */
    public VerticalDragHandler(Object obj, Object obj2, Object obj3, int i) {
        this.caseIndex = i;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        // The locals map in reverse, with obj5 holding firstArg and obj3 holding thirdArg, so each
        // target still gets the slots in constructor order.
        Object obj3 = this.thirdArg;
        Object obj4 = this.secondArg;
        Object obj5 = this.firstArg;
        switch (i) {
            case 0:
                return ArtistsActivityKt.mediaSaveUriContent((Function1) obj5, (Uri) obj4, (MediaSaveDialogState) obj3, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // Here invoke's arguments are a PointerInputChange and a Float rather than a
                // Composer and an int.
                return LyricPreviewActivityKt$LyricPreviewScreen$landscapeSwipeDismissModifier$2$1.applyVerticalDrag((Animatable) obj5, (CoroutineScope) obj4, (PointerInputScope) obj3, (PointerInputChange) obj, ((Float) obj2).floatValue());
        }
    }
}
