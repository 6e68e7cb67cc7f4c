/*
 * Composable content lambda for parts of the lyric preview chrome. It captures layout, actions,
 * media, portrait, a SharedTransitionScope, a visibility flag and an index, and invoke forwards
 * all seven, with the Composer and int it receives, to the target that caseIndex selects.
 */
package com.example.LyricBox;

import androidx.compose.animation.SharedTransitionScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class LyricPreviewChromeLambda implements Function2 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    public final LyricPreviewChromeActions actions;
    /**
     * Captured once and final, so a new visibility value needs a new instance.
     */
    public final boolean controlsVisible;
    public final LyricPreviewChromeLayout layout;
    public final LyricPreviewChromeMedia media;
    public final LyricPreviewChromePortrait portrait;
    /**
     * Held by reference and handed to each target unchanged.
     */
    public final SharedTransitionScope scope;
    public final int index;

    /**
     * The last two ints are easy to swap. index is handed to every target, while caseIndex picks
     * the target. Any caseIndex outside 0 to 4 renders chromeSharedContent.
     */
    public LyricPreviewChromeLambda(boolean controlsVisible, SharedTransitionScope sharedTransitionScope, LyricPreviewChromeLayout lyricPreviewChromeLayout, LyricPreviewChromeActions lyricPreviewChromeActions, LyricPreviewChromeMedia lyricPreviewChromeMedia, LyricPreviewChromePortrait lyricPreviewChromePortrait, int index, int caseIndex) {
        this.caseIndex = caseIndex;
        this.controlsVisible = controlsVisible;
        this.scope = sharedTransitionScope;
        this.layout = lyricPreviewChromeLayout;
        this.actions = lyricPreviewChromeActions;
        this.media = lyricPreviewChromeMedia;
        this.portrait = lyricPreviewChromePortrait;
        // For example, a call ending (..., 3, 0) gives index 3 and renders chromeContent, while
        // (..., 0, 3) gives index 0 and renders chromeMediaContent.
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // All six calls pass the same seven fields in the same order, so a field added here has to
        // be added to every call in the matching position.
        switch (this.caseIndex) {
            case 0:
                // The Composer and Integer are cast on each call, and a null Integer throws
                // NullPointerException on unboxing before the target runs.
                return LyricPreviewActivityKt.chromeContent(this.controlsVisible, this.scope, this.layout, this.actions, this.media, this.portrait, this.index, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return LyricPreviewActivityKt.chromeLayoutContent(this.controlsVisible, this.scope, this.layout, this.actions, this.media, this.portrait, this.index, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return LyricPreviewActivityKt.chromeActionsContent(this.controlsVisible, this.scope, this.layout, this.actions, this.media, this.portrait, this.index, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return LyricPreviewActivityKt.chromeMediaContent(this.controlsVisible, this.scope, this.layout, this.actions, this.media, this.portrait, this.index, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return LyricPreviewActivityKt.chromePortraitContent(this.controlsVisible, this.scope, this.layout, this.actions, this.media, this.portrait, this.index, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return LyricPreviewActivityKt.chromeSharedContent(this.controlsVisible, this.scope, this.layout, this.actions, this.media, this.portrait, this.index, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
