/*
 * Binds a batch target format and its MutableState into a no-argument callback, so one class
 * supplies both the click handler and the selection handler for a format option.
 */
package com.example.LyricBox;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

// No-argument lambda over a batch target format, body picked by kind.
public final class MusicLibraryBatchFunction0Dispatcher implements Function0 {
    public final int kind;
    public final BatchLyricsTargetFormat format;
    public final MutableState state;

    public MusicLibraryBatchFunction0Dispatcher(BatchLyricsTargetFormat format, MutableState state, int kind) {
        this.kind = kind;
        this.format = format;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Kind 0 falls through to the click handler; any other value reports the format as
        // selected.
        switch (this.kind) {
            default: {
                return MusicLibraryActivityKt.onBatchTargetFormatSelected(this.format, this.state);
            }
            case 0: 
        }
        return MusicLibraryActivityKt.onBatchTargetFormatClick(this.format, this.state);
    }
}
