/*
 * Composable content lambda for animated media. Invoke takes the AnimatedVisibilityScope, a
 * Composer and an int, and forwards them with the stored media to either content or overlay
 * rendering.
 */
package com.example.LyricBox;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class LyricPreviewMediaLambda implements Function3 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    public final LyricPreviewChromeMedia media;

    public LyricPreviewMediaLambda(LyricPreviewChromeMedia lyricPreviewChromeMedia, int i) {
        this.caseIndex = i;
        this.media = lyricPreviewChromeMedia;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = this.caseIndex;
        LyricPreviewChromeMedia lyricPreviewChromeMedia = this.media;
        // The casts and the unboxing run before the switch, so wrong argument types or a null int
        // fail for either case.
        AnimatedVisibilityScope animatedVisibilityScope = (AnimatedVisibilityScope) obj;
        Composer composer = (Composer) obj2;
        int intValue = ((Integer) obj3).intValue();
        switch (i) {
            case 0:
                return LyricPreviewActivityKt.animatedMediaContent(lyricPreviewChromeMedia, animatedVisibilityScope, composer, intValue);
            // Every index other than 0 renders the overlay.
            default:
                return LyricPreviewActivityKt.animatedMediaOverlay(lyricPreviewChromeMedia, animatedVisibilityScope, composer, intValue);
        }
    }
}
