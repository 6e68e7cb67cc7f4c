/*
 * Holds a Scope, a Context and six mutable states and, when invoked with a Composer and an int,
 * hands them all in the same order to either the editor body renderer or the save routine.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.example.LyricBox.SongMetadataEditActivityKt;

import kotlin.jvm.functions.Function2;

public final class SongMetadataComposable implements Function2 {
    public final Scope data;
    public final Context context;
    /**
     * The six states are passed positionally, so swapping two assignments here swaps them for both
     * functions.
     */
    public final MutableState titleState;
    public final MutableState artistState;
    public final MutableState albumState;
    public final MutableState yearState;
    public final MutableState genreState;
    public final MutableState artworkState;
    public final int kind;

    /**
     * The caller picks the kind: 0 renders the editor body and any other value runs
     * saveSongMetadataEdits.
     */
    public SongMetadataComposable(int i, Scope xd, Context context2, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6) {
        this.kind = i;
        this.data = xd;
        this.context = context2;
        this.titleState = mutableState;
        this.artistState = mutableState2;
        this.albumState = mutableState3;
        this.yearState = mutableState4;
        this.genreState = mutableState5;
        this.artworkState = mutableState6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // obj2 is unboxed from Integer, so null or another type throws before either
                // function runs.
                return SongMetadataEditActivityKt.renderSongEditorBody(this.data, this.context, this.titleState, this.artistState, this.albumState, this.yearState, this.genreState, this.artworkState, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return SongMetadataEditActivityKt.saveSongMetadataEdits(this.data, this.context, this.titleState, this.artistState, this.albumState, this.yearState, this.genreState, this.artworkState, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
