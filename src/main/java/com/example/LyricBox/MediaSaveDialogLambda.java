/*
 * Composable slot lambda for a media save dialog that draws either its title or its text from one
 * stored dialog state.
 */
package com.example.LyricBox;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class MediaSaveDialogLambda implements Function2 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    /**
     * Shared by reference, so title and text instances built from the same state read the same
     * values.
     */
    public final MediaSaveDialogState saveState;

    public MediaSaveDialogLambda(MediaSaveDialogState mediaSaveDialogState, int i) {
        this.caseIndex = i;
        this.saveState = mediaSaveDialogState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        MediaSaveDialogState mediaSaveDialogState = this.saveState;
        Composer composer = (Composer) obj;
        // A null Integer throws NullPointerException here, before either target runs.
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return ArtistsActivityKt.mediaSaveDialogTitle(mediaSaveDialogState, composer, intValue);
            // Any caseIndex other than 0 renders the text.
            default:
                return ArtistsActivityKt.mediaSaveDialogText(mediaSaveDialogState, composer, intValue);
        }
    }
}
