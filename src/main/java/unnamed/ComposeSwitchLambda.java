/*
 * Packs the arguments of one of six sheet or scaffold composables into generic fields so the call
 * can be replayed later as a two-argument Compose function. variant picks the target. Each
 * constructor either fixes the variant or takes it as a parameter, and fills the fields in its own
 * order. invoke casts every field back to the type its case expects, then passes the values with
 * the composer and the unboxed change flags.
 */
package unnamed;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.material3.ScaffoldKt;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import com.example.LyricBox.AboutActivityKt;
import com.example.LyricBox.ArtistAlbumInfo;
import com.example.LyricBox.ArtistsActivityKt;
import com.example.LyricBox.CustomMetadataFieldsSettingsActivityKt;
import com.example.LyricBox.LyricAgentInfo;
import com.example.LyricBox.LyricTimingActivityKt;
import com.example.LyricBox.MusicLibrarySettingsActivityKt;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeSwitchLambda implements Function2 {
    /**
     * Chooses the target in invoke: 0 the about sheet, 1 the artist album sheet, 2 the custom
     * metadata fields sheet, 3 the lyric agent edit sheet, 4 the music library settings sheet, and
     * any other value the scaffold call.
     */
    public final int variant;
    public final Object primary;
    public final Function callback;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final Object extra;
    /**
     * In cases 0 to 4, selection and limit are the last two ints before the composer. In the
     * default case, selection is the first argument and limit comes just before the composer.
     */
    public final int selection;
    public final int limit;

    /**
     * Always builds variant 5, which invoke sends to the default scaffold branch. The WindowInsets
     * is stored in quaternary and the Function3 in callback.
     */
    public ComposeSwitchLambda(int selection, Function2 primary, Function3 callback, Function2 secondary, Function2 tertiary, WindowInsets quaternary, Function2 extra, int limit) {
        this.variant = 5;
        this.primary = primary;
        this.callback = callback;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.extra = extra;
        this.selection = selection;
        this.limit = limit;
    }

    /**
     * Serves variants 0 and 1. invoke reads primary back as a SheetState or an ArtistAlbumInfo,
     * and secondary through quaternary as Function0s or Colors. The variant passed must match
     * those types, or invoke fails with ClassCastException.
     */
    public ComposeSwitchLambda(Object primary, Function0 callback, Object secondary, Object tertiary, Object quaternary, Modifier extra, int selection, int limit, int variant) {
        this.variant = variant;
        this.primary = primary;
        this.callback = callback;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.extra = extra;
        this.selection = selection;
        this.limit = limit;
    }

    /**
     * Serves variants 2 and 3, which read quaternary and extra as different function types or a
     * Modifier. Storing values meant for one variant under the other makes the casts in invoke
     * throw.
     */
    public ComposeSwitchLambda(Serializable primary, List secondary, Object tertiary, Function0 callback, Function quaternary, Object extra, int selection, int limit, int variant) {
        this.variant = variant;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.callback = callback;
        this.quaternary = quaternary;
        this.extra = extra;
        this.selection = selection;
        this.limit = limit;
    }

    /**
     * Always variant 4: two lists, a Function0, two Function1 callbacks and a Modifier for the
     * music library settings sheet.
     */
    public ComposeSwitchLambda(List primary, List secondary, Function0 callback, Function1 tertiary, Function1 quaternary, Modifier extra, int selection, int limit) {
        this.variant = 4;
        this.primary = primary;
        this.secondary = secondary;
        this.callback = callback;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.extra = extra;
        this.selection = selection;
        this.limit = limit;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (this.variant) {
            // The casts follow the parameter order of showAboutBottomSheet. A field of the wrong
            // type fails here with ClassCastException instead of inside the composable.
            case 0: {
                SheetState primary = (SheetState) this.primary;
                Function0 callback = (Function0) this.callback;
                Function0 secondary = (Function0) this.secondary;
                Function0 tertiary = (Function0) this.tertiary;
                Function0 quaternary = (Function0) this.quaternary;
                Modifier extra = (Modifier) this.extra;
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return AboutActivityKt.showAboutBottomSheet(primary, callback, secondary, tertiary, quaternary, extra, this.selection, this.limit, composer, changed);
            }
            case 1: {
                // The three Color fields sit next to each other and are passed in order, so
                // swapping two of them in the constructor call compiles but changes the result.
                ArtistAlbumInfo primary = (ArtistAlbumInfo) this.primary;
                Function0 callback = (Function0) this.callback;
                Color secondary = (Color) this.secondary;
                Color tertiary = (Color) this.tertiary;
                Color quaternary = (Color) this.quaternary;
                Modifier extra = (Modifier) this.extra;
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return ArtistsActivityKt.showArtistAlbumSheet(primary, callback, secondary, tertiary, quaternary, extra, this.selection, this.limit, composer, changed);
            }
            case 2: {
                // Here callback is passed fourth, after three data fields, to match the parameter
                // order of the metadata sheet.
                String primary = (String) this.primary;
                List secondary = (List) this.secondary;
                Set tertiary = (Set) this.tertiary;
                Function0 callback = (Function0) this.callback;
                Function2 quaternary = (Function2) this.quaternary;
                Modifier extra = (Modifier) this.extra;
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return CustomMetadataFieldsSettingsActivityKt.showCustomMetadataFieldsSheet(primary, secondary, tertiary, callback, quaternary, extra, this.selection, this.limit, composer, changed);
            }
            case 3: {
                // Same field layout as case 2, but quaternary is read as a Function1 and extra as
                // a Function2.
                LyricAgentInfo primary = (LyricAgentInfo) this.primary;
                List secondary = (List) this.secondary;
                String tertiary = (String) this.tertiary;
                Function0 callback = (Function0) this.callback;
                Function1 quaternary = (Function1) this.quaternary;
                Function2 extra = (Function2) this.extra;
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return LyricTimingActivityKt.showLyricAgentEditSheet(primary, secondary, tertiary, callback, quaternary, extra, this.selection, this.limit, composer, changed);
            }
            case 4: {
                // primary and secondary are both Lists and go first in the same order they were
                // stored, so mixing them up is not caught by the compiler.
                List primary = (List) this.primary;
                List secondary = (List) this.secondary;
                Function0 callback = (Function0) this.callback;
                Function1 tertiary = (Function1) this.tertiary;
                Function1 quaternary = (Function1) this.quaternary;
                Modifier extra = (Modifier) this.extra;
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return MusicLibrarySettingsActivityKt.showMusicLibrarySettingsSheet(primary, secondary, callback, tertiary, quaternary, extra, this.selection, this.limit, composer, changed);
            }
            default: {
                // Reached for variant 5 and for any unlisted value. The field order differs from
                // the other cases because selection leads this call.
                Function2 primary = (Function2) this.primary;
                Function3 callback = (Function3) this.callback;
                Function2 secondary = (Function2) this.secondary;
                Function2 tertiary = (Function2) this.tertiary;
                WindowInsets quaternary = (WindowInsets) this.quaternary;
                Function2 extra = (Function2) this.extra;
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                return ScaffoldKt.d(this.selection, primary, callback, secondary, tertiary, quaternary, extra, this.limit, composer, changed);
            }
        }
    }
}
