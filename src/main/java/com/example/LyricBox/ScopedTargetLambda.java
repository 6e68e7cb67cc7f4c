/*
 * Three-argument lambda whose single stored target changes type with caseIndex: a dialog state for
 * a row, chrome actions for animated content, or a Function3 for an audio selection.
 */
package com.example.LyricBox;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class ScopedTargetLambda implements Function3 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    /**
     * Cast only in invoke, so the constructor accepts a target of the wrong type for its caseIndex
     * and the failure comes when invoke runs.
     */
    public final Object target;

    public ScopedTargetLambda(Object obj, int i) {
        this.caseIndex = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.caseIndex) {
            case 0:
                return ArtistsActivityKt.mediaSaveDialogRow((MediaSaveDialogState) this.target, (RowScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return LyricPreviewActivityKt.animatedActionsContent((LyricPreviewChromeActions) this.target, (AnimatedVisibilityScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                // Unlike the other cases, the three arguments here are an AudioFile and two
                // Strings, not a scope, a Composer and an int.
                return MusicLibraryActivityKt$ExternalAudioScreen$1$1.onExternalAudioSelected((Function3) this.target, (AudioFile) obj, (String) obj2, (String) obj3);
        }
    }
}
