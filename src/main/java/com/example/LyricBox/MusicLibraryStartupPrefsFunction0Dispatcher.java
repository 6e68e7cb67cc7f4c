package com.example.LyricBox;

import kotlin.jvm.functions.Function0;

// No-argument lambda over the startup preferences snapshot, body picked by kind.
public final class MusicLibraryStartupPrefsFunction0Dispatcher implements Function0 {
    public final int kind;
    public final MusicLibraryStartupPrefsSnapshot snapshot;

    /**
     * Kind comes last, after the snapshot.
     */
    public MusicLibraryStartupPrefsFunction0Dispatcher(MusicLibraryStartupPrefsSnapshot object, int kind) {
        this.kind = kind;
        this.snapshot = object;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Every kind except 0 builds the initial prefs. Only kind 0 falls past the switch to
            // build the initial state.
            default: {
                return MusicLibraryActivityKt.initialLibraryPrefs(this.snapshot);
            }
            case 0: 
        }
        return MusicLibraryActivityKt.initialLibraryState(this.snapshot);
    }
}
