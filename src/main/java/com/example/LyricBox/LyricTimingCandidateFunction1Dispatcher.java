/*
 * Binds a timing lyric candidate callback to one activity as a Kotlin Function1, and the kind
 * chooses whether the candidate is previewed or selected.
 */
package com.example.LyricBox;

import kotlin.jvm.functions.Function1;

// One-argument lambda over a timing lyric candidate, body picked by kind.
public final class LyricTimingCandidateFunction1Dispatcher implements Function1 {
    public final int kind;
    public final LyricTimingActivity activity;

    public LyricTimingCandidateFunction1Dispatcher(LyricTimingActivity lyricTimingActivity, int kind) {
        this.kind = kind;
        this.activity = lyricTimingActivity;
    }

    @Override
    public final Object invoke(Object object) {
        // Kind 0 falls through to selection and every other kind previews. In both cases the
        // argument must be a TimingLyricCandidate.
        switch (this.kind) {
            default: {
                TimingLyricCandidate candidate = (TimingLyricCandidate)object;
                return LyricTimingActivity.onLyricCandidatePreview(this.activity, candidate);
            }
            case 0: 
        }
        TimingLyricCandidate candidate = (TimingLyricCandidate)object;
        return LyricTimingActivity.onLyricCandidateSelected(this.activity, candidate);
    }
}
