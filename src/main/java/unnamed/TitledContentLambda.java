/*
 * Defers a composable that takes two strings, a click callback and an int. Mode 0 renders
 * LyricTimingActivityKt.titledRow and any other value renders MusicLibraryActivityKt.titledHeader,
 * with the same arguments in both cases.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import com.example.LyricBox.LyricTimingActivityKt;
import com.example.LyricBox.MusicLibraryActivityKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TitledContentLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final Function0 onClick;
    public final int flags;
    public final int mode;

    /**
     * The last argument is mode; the one before it is the flags value forwarded to the callee.
     */
    public TitledContentLambda(String str, String str2, Function0 function0, int i, int i2) {
        this.mode = i2;
        this.title = str;
        this.subtitle = str2;
        this.onClick = function0;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only 0 selects titledRow; negatives and every other value fall to titledHeader.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return LyricTimingActivityKt.titledRow(this.title, this.subtitle, this.onClick, this.flags, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return MusicLibraryActivityKt.titledHeader(this.title, this.subtitle, this.onClick, this.flags, composer2, intValue2);
        }
    }
}
