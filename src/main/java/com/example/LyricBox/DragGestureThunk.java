/*
 * Adapts a pointer drag callback that takes a PointerInputChange and an Offset to one of three
 * detail-screen drag handlers, adding a threshold and a state holder fixed at construction.
 */
package com.example.LyricBox;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function2;

public final class DragGestureThunk implements Function2 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    public final float threshold;
    /**
     * Stored by reference, so every invoke hands the handler the same MutableState.
     */
    public final MutableState state;

    public DragGestureThunk(float f, MutableState mutableState, int i) {
        this.caseIndex = i;
        this.threshold = f;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        // Both casts run before the switch, so arguments of other types fail for every caseIndex;
        // index 2 and above go to the playlist handler.
        PointerInputChange pointerInputChange = (PointerInputChange) obj;
        Offset offset = (Offset) obj2;
        switch (i) {
            case 0:
                return ArtistsActivityKt$ArtistDetailPortraitContent$3$2$1.onDragGesture(this.threshold, this.state, pointerInputChange, offset);
            case 1:
                return PlaylistScreensKt$FolderDetailPortraitContent$4$2$1.onDragGesture(this.threshold, this.state, pointerInputChange, offset);
            default:
                return PlaylistScreensKt$PlaylistDetailPortraitContent$4$2$1.onDragGesture(this.threshold, this.state, pointerInputChange, offset);
        }
    }
}
