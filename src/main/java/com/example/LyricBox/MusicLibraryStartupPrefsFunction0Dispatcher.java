package com.example.LyricBox;

import kotlin.jvm.functions.Function0;

// No-argument lambda over the startup preferences snapshot, body picked by kind.
public final class MusicLibraryStartupPrefsFunction0Dispatcher implements Function0 {
    public final int kind;
    public final MusicLibraryStartupPrefsSnapshot snapshot;

    /**
     * Kind comes last, after the snapshot.
     */
    public MusicLibraryStartupPrefsFunction0Dispatcher(MusicLibraryStartupPrefsSnapshot snapshot, int kind) {
        this.kind = kind;
        this.snapshot = snapshot;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Every kind except 0 builds the initial song click action. Only kind 0 falls past the
            // switch to build the initial library style.
            default: {
                return MusicLibraryActivityKt.initialSongClickActionState(this.snapshot);
            }
            case 0: 
        }
        return MusicLibraryActivityKt.initialLibraryStyleState(this.snapshot);
    }
}
