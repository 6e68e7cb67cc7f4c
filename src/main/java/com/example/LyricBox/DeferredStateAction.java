/*
 * Bundles a CoroutineScope and three MutableState references so a drag gesture on one of three
 * screens can finish later through a handler of that screen. The classId fixed at construction
 * picks both the screen and whether the end or the cancel handler runs. invoke returns that
 * handler's result unchanged.
 */
package com.example.LyricBox;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

/**
 * No-argument action that hands the captured CoroutineScope and three states to a drag-end or drag-cancel
 * handler of one screen.
 */
public final class DeferredStateAction implements Function0 {

    /**
     * Ids come in pairs by screen: 0 and 1 are the artists list, 2 and 3 the lyric timing area,
     * and 4 and 5 the music library. In the lyric timing pair the order is reversed, with 2 for
     * cancel and 3 for end.
     */
    public final int classId;
    public final MutableState firstState;
    public final CoroutineScope scope;
    public final MutableState secondState;
    /**
     * Each handler receives the states in first, second, third order, the same as the constructor,
     * so swapping two arguments at a call site changes which state the handler writes.
     */
    public final MutableState thirdState;

    public DeferredStateAction(int classId, CoroutineScope scope, MutableState firstState, MutableState secondState, MutableState thirdState) {
        this.classId = classId;
        this.firstState = firstState;
        this.scope = scope;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Ids above 5 and negative ids reach the default branch and run the music library cancel
        // handler.
        switch (this.classId) {
            case 0:
                return ArtistsActivityKt$ArtistListWithScrollbar$3$4$3$2$1.onDragEnd(this.scope, this.firstState, this.secondState, this.thirdState);
            case 1:
                return ArtistsActivityKt$ArtistListWithScrollbar$3$4$3$2$1.onDragCancel(this.scope, this.firstState, this.secondState, this.thirdState);
            case 2:
                return LyricTimingActivityKt$LyricDisplayArea$3$4$1.onDragCancel(this.scope, this.firstState, this.secondState, this.thirdState);
            case 3:
                return LyricTimingActivityKt$LyricDisplayArea$3$4$1.onDragEnd(this.scope, this.firstState, this.secondState, this.thirdState);
            case 4:
                return MusicLibraryActivityKt$MusicLibraryScreen$26$1$1$10$4$6$6$3$2$1.onDragEnd(this.scope, this.firstState, this.secondState, this.thirdState);
            default:
                return MusicLibraryActivityKt$MusicLibraryScreen$26$1$1$10$4$6$6$3$2$1.onDragCancel(this.scope, this.firstState, this.secondState, this.thirdState);
        }
    }
}
