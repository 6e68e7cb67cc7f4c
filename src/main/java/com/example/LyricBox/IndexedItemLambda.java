/*
 * Provides list item key functions that take an index and an item. When classId is 0, it keys
 * share lines, 1 keys recap albums, and any other value keys queue items. The item's runtime type
 * must match the branch, or the cast throws ClassCastException.
 */
package com.example.LyricBox;

import kotlin.jvm.functions.Function2;

public final class IndexedItemLambda implements Function2 {

    public final int classId;

    public IndexedItemLambda(int classId) {
        this.classId = classId;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                return LyricPreviewActivityKt.shareLineKey((Integer) obj, (LyricShareLineItem) obj2);
            case 1:
                return MusicRecapScreenKt.recapAlbumKey((Integer) obj, (RecapAlbumUiSummary) obj2);
            default:
                return NowPlayingPlaylistBottomSheetKt.queueItemKey((Integer) obj, (QueueUiItem) obj2);
        }
    }
}
