/*
 * Defers a call with two stored ints: invoke passes firstArg and secondArg, in that order, to one
 * of ten functions chosen by kind. Kinds 0, 1 and 2 reach LazyGridStateKt, LazyListStateKt and
 * LazyStaggeredGridStateKt, 3 to 8 reach MusicLibraryActivityKt, and any other value, negative
 * ones included, reaches SongInfoBottomSheetKt.I.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridStateKt;

import com.example.LyricBox.MusicLibraryActivityKt;
import com.example.LyricBox.SongInfoBottomSheetKt;

import kotlin.jvm.functions.Function0;

public final class LazyStateFactory
implements Function0 {
    /**
     * Set once in the constructor; the mapping is 0 e, 1 a on the list class, 2 a on the
     * staggered-grid class, 3 y9, 4 f8, 5 R2, 6 Y5, 7 m5, 8 W2.
     */
    public final int kind;
    public final int firstArg;
    public final int secondArg;

    public LazyStateFactory(int firstArg, int secondArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke() {
        int second;
        int first;
        // The target's result is returned directly; nothing is cached, so every invoke makes a
        // fresh call.
        switch (this.kind) {
            default: {
                first = this.firstArg;
                second = this.secondArg;
                return SongInfoBottomSheetKt.I((int)first, (int)second);
            }
            case 8: {
                first = this.firstArg;
                second = this.secondArg;
                return MusicLibraryActivityKt.W2((int)first, (int)second);
            }
            case 7: {
                first = this.firstArg;
                second = this.secondArg;
                return MusicLibraryActivityKt.m5((int)first, (int)second);
            }
            case 6: {
                first = this.firstArg;
                second = this.secondArg;
                return MusicLibraryActivityKt.Y5((int)first, (int)second);
            }
            case 5: {
                first = this.firstArg;
                second = this.secondArg;
                return MusicLibraryActivityKt.R2((int)first, (int)second);
            }
            case 4: {
                first = this.firstArg;
                second = this.secondArg;
                return MusicLibraryActivityKt.f8((int)first, (int)second);
            }
            case 3: {
                first = this.firstArg;
                second = this.secondArg;
                return MusicLibraryActivityKt.y9((int)first, (int)second);
            }
            case 2: {
                first = this.firstArg;
                second = this.secondArg;
                return LazyStaggeredGridStateKt.a((int)first, (int)second);
            }
            case 1: {
                first = this.firstArg;
                second = this.secondArg;
                return LazyListStateKt.a((int)first, (int)second);
            }
            case 0: 
        }
        first = this.firstArg;
        second = this.secondArg;
        return LazyGridStateKt.e((int)first, (int)second);
    }
}
