/*
 * Binds an internal library page into a no-argument callback that opens or closes that page,
 * depending on kind.
 */
package com.example.LyricBox;

import kotlin.jvm.functions.Function0;

// No-argument lambda over an internal library page, body picked by kind.
public final class MusicLibraryPageFunction0Dispatcher implements Function0 {
    public final int kind;
    public final MusicLibraryInternalPage page;

    public MusicLibraryPageFunction0Dispatcher(MusicLibraryInternalPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 opens the page, by falling through; every other kind closes it.
        switch (this.kind) {
            default: {
                return MusicLibraryActivityKt.onInternalPageClose(this.page);
            }
            case 0: 
        }
        return MusicLibraryActivityKt.onInternalPageOpen(this.page);
    }
}
