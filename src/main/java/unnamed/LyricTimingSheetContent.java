/*
 * Adapts a Compose two-argument lambda call into a call to one of four sheet functions in
 * LyricTimingActivityKt, passing along the captured callback, host and sheet state with the
 * composer and change flags supplied at invocation.
 */
package unnamed;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;

import com.example.LyricBox.LyricTimingActivityKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Composable lambda for the lyric timing sheets; the kind value selects which sheet content is rendered.
public final class LyricTimingSheetContent implements Function2 {
    /**
     * Values 0, 1 and 2 pick a specific sheet function; any other value, including negatives,
     * reaches showImportLyricsSheet.
     */
    public final int kind;
    public final Function1 callback;
    public final LyricTimingSheetHost host;
    public final SheetState sheetState;

    /**
     * Takes kind last, unlike the field order, so callers must pass the selector as the fourth
     * argument.
     */
    public LyricTimingSheetContent(Function1 callback, LyricTimingSheetHost host, SheetState sheetState, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.host = host;
        this.sheetState = sheetState;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        // Unboxing a null second argument throws NullPointerException, and a non-Integer throws
        // ClassCastException.
        int changed = (Integer) second;
        switch (this.kind) {
            case 0:
                return LyricTimingActivityKt.importLyricsSheet(this.callback, this.host, this.sheetState, composer, changed);
            case 1:
                return LyricTimingActivityKt.importLyricsSheets(this.callback, this.host, this.sheetState, composer, changed);
            case 2:
                return LyricTimingActivityKt.importLyricsSheetsContent(this.callback, this.host, this.sheetState, composer, changed);
            // For example, kind 3 or -1 lands here.
            default:
                return LyricTimingActivityKt.showImportLyricsSheet(this.callback, this.host, this.sheetState, composer, changed);
        }
    }
}
