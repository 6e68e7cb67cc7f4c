/*
 * Composable content lambda for an animated region inside a box. Invoke receives the
 * AnimatedVisibilityScope, a Composer and an int, and forwards them with three captured values to
 * one of two preview targets.
 */
package com.example.LyricBox;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class LyricPreviewChromeBoxLambda implements Function3 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    public final LyricPreviewChromeMedia media;
    public final BoxScope boxScope;
    public final LyricPreviewChromePortrait portrait;

    /**
     * Portrait-then-media order fixes caseIndex 0, which renders portraitMediaOverlay; swapping
     * the first two arguments in a call selects the other constructor and silently changes the
     * target.
     */
    public LyricPreviewChromeBoxLambda(LyricPreviewChromePortrait lyricPreviewChromePortrait, LyricPreviewChromeMedia lyricPreviewChromeMedia, BoxScopeInstance boxScopeInstance) {
        this.caseIndex = 0;
        this.portrait = lyricPreviewChromePortrait;
        this.media = lyricPreviewChromeMedia;
        this.boxScope = boxScopeInstance;
    }

    /**
     * Media-then-portrait order fixes caseIndex 1, which renders portraitMediaContent.
     */
    public LyricPreviewChromeBoxLambda(LyricPreviewChromeMedia lyricPreviewChromeMedia, LyricPreviewChromePortrait lyricPreviewChromePortrait, BoxScopeInstance boxScopeInstance) {
        this.caseIndex = 1;
        this.media = lyricPreviewChromeMedia;
        this.portrait = lyricPreviewChromePortrait;
        this.boxScope = boxScopeInstance;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.caseIndex) {
            case 0:
                // The third argument is unboxed, so a null Integer throws NullPointerException.
                // Both targets get media before portrait, whatever the constructor order.
                return LyricPreviewActivityKt.portraitMediaOverlay(this.media, this.portrait, this.boxScope, (AnimatedVisibilityScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return LyricPreviewActivityKt.portraitMediaContent(this.media, this.portrait, this.boxScope, (AnimatedVisibilityScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
