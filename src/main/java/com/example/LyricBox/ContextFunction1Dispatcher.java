/*
 * Packs four one-argument callbacks into a single Kotlin Function1. The two captured objects and
 * the invocation argument are cast to the types the chosen kind expects, then passed to a static
 * handler whose result invoke returns. The kind and both captures are set once in the constructor
 * and never change.
 */
package com.example.LyricBox;

import android.content.SharedPreferences;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

// One-argument lambda with two captured values, body picked by kind.
public final class ContextFunction1Dispatcher implements Function1 {
    public final int kind;
    /**
     * first and second hold different types for each kind, so a kind paired with the wrong
     * captures only fails as a ClassCastException inside invoke.
     */
    public final Object first;
    public final Object second;

    public ContextFunction1Dispatcher(Object object, Object object2, int kind) {
        this.kind = kind;
        this.first = object;
        this.second = object2;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 2: {
                final SharedPreferences preferences = (SharedPreferences)this.first;
                final MutableState state = (MutableState)this.second;
                TimingStandardEmbedFormat format = (TimingStandardEmbedFormat)object;
                return LyricTimingActivityKt.onEmbedFormatSelected(preferences, state, format);
            }
            case 1: {
                final LyricTimingActivity lyricTimingActivity = (LyricTimingActivity)this.first;
                final PendingTimingAudioImport pendingTimingAudioImport = (PendingTimingAudioImport)this.second;
                TimingLyricCandidate candidate = (TimingLyricCandidate)object;
                return LyricTimingActivity.onAudioImportCandidateSelected(lyricTimingActivity, pendingTimingAudioImport, candidate);
            }
            case 0: {
                final CoroutineScope scope = (CoroutineScope)this.first;
                final Animatable animatable = (Animatable)this.second;
                Offset dragOffset = (Offset)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$landscapeSwipeDismissModifier$2$1.onDrag(scope, animatable, dragOffset);
            }
        }
        // Any kind other than 0, 1 or 2 reaches this line. It treats the captures as a
        // transliteration edit unit and its state, and the argument as the edited string.
        return LyricTimingActivityKt.onTransliterationEdit((TransliterationEditUnit)this.first, (MutableState)this.second, (String)object);
    }
}
