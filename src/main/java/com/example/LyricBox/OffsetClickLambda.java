/*
 * Turns a pointer Offset into a call on a captured no-argument action. When classId is 0, it
 * routes to the lyric line click handler, 1 to the audio file tap handler, and any other value to
 * the audio file long-press handler.
 */
package com.example.LyricBox;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class OffsetClickLambda implements Function1 {

    public final int classId;
    public final Function0 action;

    public OffsetClickLambda(int classId, Function0 action) {
        this.classId = classId;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The Offset is only passed on to the handler; this class never reads it.
        switch (this.classId) {
            case 0:
                return LyricTimingActivityKt$PreviewLyricLineView$1$1.invokeOnClick(this.action, (Offset) obj);
            case 1:
                return MusicLibraryActivityKt$AudioFileItem$1$1.onTap(this.action, (Offset) obj);
            default:
                return MusicLibraryActivityKt$AudioFileItem$1$1.onLongPress(this.action, (Offset) obj);
        }
    }
}
