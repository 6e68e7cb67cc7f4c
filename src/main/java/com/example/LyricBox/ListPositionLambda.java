/*
 * Supplies a list-derived value on demand by passing one stored LazyListState to one of five
 * readers chosen by caseIndex.
 */
package com.example.LyricBox;

import androidx.compose.foundation.lazy.LazyListState;

import kotlin.jvm.functions.Function0;

public final class ListPositionLambda implements Function0 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    /**
     * Kept by reference, so each invoke reads the list state as it is at that moment rather than
     * as it was at construction.
     */
    public final LazyListState listState;

    public ListPositionLambda(LazyListState lazyListState, int i) {
        this.caseIndex = i;
        this.listState = lazyListState;
    }

    @Override
    public final Object invoke() {
        // Cases 1, 3 and the default box an int result into an Integer, while cases 0 and 2 return
        // the reader's result unchanged; index 4 or above goes to lastVisibleIndex.
        switch (this.caseIndex) {
            case 0:
                return MusicLibraryActivityKt$MusicLibraryScreen$26$1$1$10$4$5$1.firstVisiblePosition(this.listState);
            case 1:
                return Integer.valueOf(MusicLibraryActivityKt$MusicLibraryScreen$26$1$1$3$1.visibleItemIndex(this.listState));
            case 2:
                return MusicRecapScreenKt$MusicRecapAlbumPager$2$2$1.albumPagerValue(this.listState);
            case 3:
                return Integer.valueOf(MusicRecapScreenKt$MusicRecapArtistPager$2$2$1.artistPagerIndex(this.listState));
            default:
                return Integer.valueOf(NowPlayingPlaylistBottomSheetKt$NowPlayingPlaylistBottomSheet$5$1.lastVisibleIndex(this.listState));
        }
    }
}
