/*
 * Defers one of four confirm targets on a stored candidate and callback until invoke runs; both
 * constructors store the same two values and differ only in argument order.
 */
package com.example.LyricBox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AudioLyricsImportThunk implements Function0 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    public final TimingLyricCandidate candidate;
    public final Function1 onConfirm;

    public AudioLyricsImportThunk(TimingLyricCandidate timingLyricCandidate, Function1 function1, int i) {
        this.caseIndex = i;
        this.candidate = timingLyricCandidate;
        this.onConfirm = function1;
    }

    @Override
    public final Object invoke() {
        // Index 3 and any value outside 0 to 2 reach runAudioLyricsImportConfirm.
        switch (this.caseIndex) {
            case 0:
                return LyricTimingActivityKt.confirmAudioLyricsImport(this.candidate, this.onConfirm);
            case 1:
                return LyricTimingActivityKt.audioLyricsImportConfirm(this.candidate, this.onConfirm);
            case 2:
                return LyricTimingActivityKt.audioLyricsImportConfirmDialog(this.candidate, this.onConfirm);
            default:
                return LyricTimingActivityKt.runAudioLyricsImportConfirm(this.candidate, this.onConfirm);
        }
    }

    /**
     * Gives the same result as the first constructor with its first two arguments swapped, so
     * either order builds an identical thunk.
     */
    public AudioLyricsImportThunk(Function1 function1, TimingLyricCandidate timingLyricCandidate, int i) {
        this.caseIndex = i;
        this.onConfirm = function1;
        this.candidate = timingLyricCandidate;
    }
}
