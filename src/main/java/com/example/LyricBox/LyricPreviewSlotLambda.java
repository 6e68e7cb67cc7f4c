/*
 * Carries three untyped values and forwards them, together with a scope, a Composer and an int
 * from Compose, to one of four composable slot functions chosen by classId. The fields are typed
 * Object, so the caller must store values whose runtime types match the casts of the chosen
 * branch.
 */
package com.example.LyricBox;

import android.content.Context;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.SharedTransitionScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class LyricPreviewSlotLambda implements Function3 {

    public final int classId;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes classId to 1, the chrome actions branch, and places the arguments to fit that branch's
     * casts: actions in first, scope in second and portrait in third.
     */
    public LyricPreviewSlotLambda(LyricPreviewChromePortrait portrait, LyricPreviewChromeActions actions, SharedTransitionScope scope) {
        this.classId = 1;
        this.third = portrait;
        this.first = actions;
        this.second = scope;
    }

    /**
     * The general form: the caller picks classId and must place the values in first, second and
     * third to fit that branch's casts.
     */
    public LyricPreviewSlotLambda(Object first, Object second, Object third, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Ids 0 and 1 cast obj to an AnimatedVisibilityScope, while 2 and every other value cast
        // it to a RowScope. Passing the other scope type throws ClassCastException.
        switch (this.classId) {
            case 0:
                return LyricPreviewActivityKt.chromeMediaContent((LyricPreviewChromeMedia) this.first, (SharedTransitionScope) this.second, (LyricPreviewChromePortrait) this.third, (AnimatedVisibilityScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return LyricPreviewActivityKt.chromeActionsContent((LyricPreviewChromePortrait) this.third, (LyricPreviewChromeActions) this.first, (SharedTransitionScope) this.second, (AnimatedVisibilityScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 2:
                return LyricTimingActivityKt.metadataEditorAreaContent((TimingTtmlMetadata) this.first, (TranslationLanguageOption) this.second, (Context) this.third, (RowScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return LyricTimingActivityKt.addTranslationRow((String) this.first, (TranslationLanguageOption) this.second, (Context) this.third, (RowScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
