/*
 * Routes a one-argument callback to one of five static handlers, picked by the kind fixed at
 * construction. The single captured object and the invocation argument are cast to that handler's
 * parameter types.
 */
package com.example.LyricBox;

import android.content.Context;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.unit.IntSize;

import kotlin.jvm.functions.Function1;

// One-argument lambda with one captured value, body picked by kind.
public final class Function1ArgumentDispatcher implements Function1 {
    public final int kind;
    public final Object captured;

    public Function1ArgumentDispatcher(Object object, int kind) {
        this.kind = kind;
        this.captured = object;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            // Any kind outside 0 to 3 handles an export result and pairs it with the captured
            // Context.
            default: {
                return LyricTimingActivityKt$LyricTimingScreen$1$exportLyricsBatch$1.onExportResult((Context)this.captured, (PublicLyricExportResult)object);
            }
            case 3: {
                Offset offset = (Offset)object;
                return LyricPreviewActivityKt$LyricPreviewChromeHost$2$1$1$1$4$2$3$2$1$1.onTap((LyricPreviewChromeActions)this.captured, offset);
            }
            case 2: {
                IntSize intSize = (IntSize)object;
                return LyricPreviewActivityKt.onPortraitChromeSized((LyricPreviewChromePortrait)this.captured, intSize);
            }
            case 1: {
                Boolean bol = (Boolean)object;
                return LyricPreviewActivityKt.onSongInfoVisibilityChange((PreviewSongInfoStateHolder)this.captured, bol);
            }
            case 0: 
        }
        // Kind 0 falls through to here and passes the captured string and the argument, cast to a
        // font entry, to the font store's matching check.
        return LyricCustomFontStore.matchesEntry((String)this.captured, (LyricCustomFontEntry)object);
    }
}
