/*
 * Turns a seek bar's value change into one call that also carries the captured position, maximum,
 * seek state and two callbacks; the new value is the only input that varies per call.
 */
package com.example.LyricBox;

import kotlin.jvm.functions.Function1;

// Seek bar value callback that forwards the new fraction with the captured seek state.
public final class LyricPreviewSeekFunction1 implements Function1 {
    public final PlaybackSeekUiState absoluteSeekUi;
    public final Function1 positionChanged;
    public final long positionMs;
    public final Function1 absoluteSeek;
    public final long maxMs;

    public LyricPreviewSeekFunction1(PlaybackSeekUiState absoluteSeekUi, Function1 positionChanged, long positionMs, Function1 absoluteSeek, long maxMs) {
        this.absoluteSeekUi = absoluteSeekUi;
        this.positionChanged = positionChanged;
        this.positionMs = positionMs;
        this.absoluteSeek = absoluteSeek;
        this.maxMs = maxMs;
    }

    @Override
    public final Object invoke(Object object) {
        long maxMs = this.maxMs;
        // The argument is cast to Float. The position and maximum are fixed when the instance is
        // built, so newer values need a new instance.
        return LyricPreviewActivityKt.onSeekValueChange((Float)object, this.positionMs, maxMs, this.absoluteSeekUi, this.positionChanged, this.absoluteSeek);
    }
}
