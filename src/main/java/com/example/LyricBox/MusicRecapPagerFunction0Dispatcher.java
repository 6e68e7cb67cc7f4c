/*
 * Exposes a page index from the captured PagerState as a no-argument callback. The kind decides
 * whether the artist pager's handler or the song pager's handler produces it.
 */
package com.example.LyricBox;

import androidx.compose.foundation.pager.PagerState;

import kotlin.jvm.functions.Function0;

// No-argument lambda reading a page index from a recap pager, body picked by kind.
public final class MusicRecapPagerFunction0Dispatcher implements Function0 {
    public final int kind;
    public final PagerState pagerState;

    public MusicRecapPagerFunction0Dispatcher(PagerState pagerState, int kind) {
        this.kind = kind;
        this.pagerState = pagerState;
    }

    @Override
    public final Object invoke() {
        // Kind 0 uses the artist pager handler; any other kind uses the song pager handler.
        switch (this.kind) {
            default: {
                return MusicRecapScreenKt$MusicRecapSongPager$3$1.pageIndex(this.pagerState);
            }
            case 0: 
        }
        return MusicRecapScreenKt$MusicRecapArtistPager$5$1.pageIndex(this.pagerState);
    }
}
