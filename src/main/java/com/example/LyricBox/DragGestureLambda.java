/*
 * Adapts a two-argument drag callback to the drag handler of either the artists list or the music
 * library list. When classId is 0, it calls the artists handler, and any other value calls the
 * music library handler. Every captured value is final, so if the track size, item count or any
 * captured reference changes, a new instance must be built for the handler to see it.
 */
package com.example.LyricBox;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Drag callback that receives the pointer change and drag Offset. It forwards them with the
 * captured track size, item count, CoroutineScope, three states and list state.
 */
public final class DragGestureLambda implements Function2 {

    public final int classId;
    /**
     * Stored as a plain float and int rather than as state, so the handler gets the values from
     * the moment this object was created.
     */
    public final float trackSize;
    public final int itemCount;
    public final CoroutineScope scope;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final LazyListState listState;

    public DragGestureLambda(float trackSize, int itemCount, CoroutineScope scope, MutableState firstState, MutableState secondState, MutableState thirdState, LazyListState listState, int classId) {
        this.classId = classId;
        this.trackSize = trackSize;
        this.itemCount = itemCount;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.listState = listState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a PointerInputChange and obj2 an Offset instance, or the casts throw
        // ClassCastException. Both arguments go on after the captured values.
        switch (this.classId) {
            case 0:
                return ArtistsActivityKt$ArtistListWithScrollbar$3$4$3$2$1.onDrag(this.trackSize, this.itemCount, this.scope, this.firstState, this.secondState, this.thirdState, this.listState, (PointerInputChange) obj, (Offset) obj2);
            default:
                return MusicLibraryActivityKt$MusicLibraryScreen$26$1$1$10$4$6$6$3$2$1.onDrag(this.trackSize, this.itemCount, this.scope, this.firstState, this.secondState, this.thirdState, this.listState, (PointerInputChange) obj, (Offset) obj2);
        }
    }
}
