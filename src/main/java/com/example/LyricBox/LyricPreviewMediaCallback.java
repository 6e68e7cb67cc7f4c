/*
 * Forwards a single callback value to one of three media handlers, passing the stored media object
 * along.
 */
package com.example.LyricBox;

import androidx.compose.ui.geometry.Rect;

import kotlin.jvm.functions.Function1;

public final class LyricPreviewMediaCallback implements Function1 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    public final LyricPreviewChromeMedia media;

    public LyricPreviewMediaCallback(LyricPreviewChromeMedia lyricPreviewChromeMedia, int i) {
        this.caseIndex = i;
        this.media = lyricPreviewChromeMedia;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.caseIndex;
        LyricPreviewChromeMedia lyricPreviewChromeMedia = this.media;
        switch (i) {
            case 0:
                // Index 0 expects an Integer and passes it still boxed, so a null reaches the
                // handler; every other index expects a Rect.
                return LyricPreviewActivityKt.onMediaIndexChange(lyricPreviewChromeMedia, (Integer) obj);
            case 1:
                return LyricPreviewActivityKt.onMediaBoundsChange(lyricPreviewChromeMedia, (Rect) obj);
            default:
                // Indexes 2 and above come here; cases 1 and 2 both take a Rect but call different
                // handlers.
                return LyricPreviewActivityKt.onMediaBoundsUpdate(lyricPreviewChromeMedia, (Rect) obj);
        }
    }
}
