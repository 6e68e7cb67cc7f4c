/*
 * Function1 that stores a fixed set of lyric-preview values and forwards them, with the List it is
 * invoked with, to one of two LyricPreviewActivityKt handlers. Kind 0 calls handlePreviewLyrics
 * and any other kind calls handlePreviewLyricsExport. Both receive the same captured values in the
 * same order, and the handler's result is returned as-is.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.example.LyricBox.LyricPreviewActivityKt;
import com.example.LyricBox.PreviewAudioMetadata;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PreviewLyricsLambda implements Function1 {

    public final int kind;
    public final xd0 holder;
    public final Context context;
    public final PreviewAudioMetadata metadata;
    public final boolean enabled;
    public final long timeA;
    public final long timeB;
    public final Bitmap bitmap;
    public final String text;
    public final long timeC;
    public final int style;
    public final Typeface typeface;

    /**
     * The last argument, index, becomes kind and picks the handler; the other values are stored
     * unchanged and reused on every call.
     */
    public PreviewLyricsLambda(xd0 holder, Context context, PreviewAudioMetadata previewAudioMetadata, boolean isEnabled, long timeA, long timeB, Bitmap bitmap, String text, long timeC, int style, Typeface typeface, int index) {
        this.kind = index;
        this.holder = holder;
        this.context = context;
        this.metadata = previewAudioMetadata;
        this.enabled = isEnabled;
        this.timeA = timeA;
        this.timeB = timeB;
        this.bitmap = bitmap;
        this.text = text;
        this.timeC = timeC;
        this.style = style;
        this.typeface = typeface;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to List in both branches, so any other type fails with
        // ClassCastException.
        return switch (this.kind) {
            case 0 -> LyricPreviewActivityKt.handlePreviewLyrics(this.holder, this.context, this.metadata, this.enabled, this.timeA, this.timeB, this.bitmap, this.text, this.timeC, this.style, this.typeface, (List) obj);
            default -> LyricPreviewActivityKt.handlePreviewLyricsExport(this.holder, this.context, this.metadata, this.enabled, this.timeA, this.timeB, this.bitmap, this.text, this.timeC, this.style, this.typeface, (List) obj);
        };
    }
}
