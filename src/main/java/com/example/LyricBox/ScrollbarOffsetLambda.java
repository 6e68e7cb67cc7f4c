/*
 * Turns a scrollbar drag Offset into a call to one of two drag handlers, passing a captured
 * coroutine scope and three state holders.
 */
package com.example.LyricBox;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class ScrollbarOffsetLambda implements Function1 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    public final MutableState anchorState;
    public final CoroutineScope scope;
    public final MutableState draggingState;
    public final MutableState offsetState;

    /**
     * caseIndex comes first here. The three MutableState arguments are stored as offset, dragging
     * and anchor and forwarded in that same order; since they share a type, swapping them compiles
     * yet hands each handler a different holder.
     */
    public ScrollbarOffsetLambda(int i, CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3) {
        this.caseIndex = i;
        this.scope = coroutineScope;
        this.offsetState = mutableState;
        this.draggingState = mutableState2;
        this.anchorState = mutableState3;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return ArtistsActivityKt$ArtistListWithScrollbar$3$4$3$2$1.onScrollbarDrag(this.scope, this.offsetState, this.draggingState, this.anchorState, (Offset) obj);
            default:
                // Any caseIndex other than 0 uses the music library handler.
                return MusicLibraryActivityKt$MusicLibraryScreen$26$1$1$10$4$6$6$3$2$1.onScrollbarDrag(this.scope, this.offsetState, this.draggingState, this.anchorState, (Offset) obj);
        }
    }
}
