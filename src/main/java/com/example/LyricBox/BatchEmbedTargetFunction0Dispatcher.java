/*
 * Adapts two batch embed target callbacks to one Kotlin Function0, with the kind fixed at
 * construction choosing which one each invoke runs.
 */
package com.example.LyricBox;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

// No-argument lambda over a batch embed target, body picked by kind.
public final class BatchEmbedTargetFunction0Dispatcher implements Function0 {
    public final int kind;
    public final BatchLyricsEmbedTarget target;
    public final MutableState state;

    public BatchEmbedTargetFunction0Dispatcher(BatchLyricsEmbedTarget target, MutableState state, int kind) {
        this.kind = kind;
        this.target = target;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Kind 0 falls through to the click handler; any other kind, even a negative one, runs the
        // selection handler.
        switch (this.kind) {
            default: {
                return MusicLibraryActivityKt.onBatchEmbedTargetSelected(this.target, this.state);
            }
            case 0: 
        }
        return MusicLibraryActivityKt.onBatchEmbedTargetClick(this.target, this.state);
    }
}
