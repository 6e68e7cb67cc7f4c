/*
 * Bundles one MutableState with a numeric kind into a three-argument function. Each call casts the
 * arguments to a scope or content lambda, a Composer and an Integer, then forwards them with the
 * state to one of 29 top-level calls across several screen files. The kind is fixed at
 * construction and read once per call by the switch in invoke. Every target receives the same
 * state object, so whatever the targets read or write in it is shared across all calls of this
 * instance. The expected type of the first argument depends on the kind, so whoever creates an
 * instance must pair each kind with the matching argument.
 */
package unnamed;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.example.LyricBox.AboutActivityKt;
import com.example.LyricBox.AppleMusicLyricsActivityKt;
import com.example.LyricBox.AudioMetadataSearchActivityKt;
import com.example.LyricBox.CustomMetadataFieldsSettingsActivityKt;
import com.example.LyricBox.DeveloperTestActivityKt;
import com.example.LyricBox.LyricTimingActivityKt;
import com.example.LyricBox.MusicLibraryActivityKt;
import com.example.LyricBox.PlaybackStatsDebugActivityKt;
import com.example.LyricBox.PlaylistScreensKt;
import com.example.LyricBox.SettingsActivityKt;
import com.example.LyricBox.SongInfoBottomSheetKt;
import com.example.LyricBox.SongMetadataEditActivityKt;
import com.example.LyricBox.VerbatimLyricsActivityKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The result of invoke is whatever the selected target returns, handed back to the caller
 * unchanged.
 */
public final class StateDispatchingComposable3 implements Function3 {
    /**
     * Values 0 through 27 each select a distinct target. Any other value, including negatives or
     * values past 27, falls to the default branch and calls
     * VerbatimLyricsActivityKt.stateRowContent; no check rejects the kind itself, and only the
     * RowScope cast there decides whether the call succeeds.
     */
    public final int kind;
    /**
     * Passed as the first argument to every target, and never reassigned because the field is
     * final.
     */
    public final MutableState state;

    /**
     * Unlike DispatchingComposable2, whose constructor takes the int last, this constructor takes
     * the kind first.
     */
    public StateDispatchingComposable3(int i, MutableState mutableState) {
        this.kind = i;
        this.state = mutableState;
    }

    /**
     * Each branch casts obj to the scope or lambda type its target expects, casts obj2 to Composer
     * and unboxes obj3. A mismatched pairing of kind and argument fails with ClassCastException,
     * and a null obj3 fails with NullPointerException during unboxing.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Every branch assigns both locals just before its own call, so no value carries over from
        // another branch.
        Composer composer;
        int intValue;
        switch (this.kind) {
            // The kinds that take a Function2 first are 0, 4, 6, 15 to 19, 21 and 24 to 27. The
            // lambda is forwarded as is and not invoked here.
            case 0:
                Function2 function2 = (Function2) obj;
                Composer composer2 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer2;
                return AboutActivityKt.stateInnerContent(this.state, function2, composer, intValue);
            // Kinds 1 to 3 all reach AppleMusicLyricsActivityKt, and kind 1 is the only branch
            // that expects an AnimatedVisibilityScope.
            case 1:
                AnimatedVisibilityScope animatedVisibilityScope = (AnimatedVisibilityScope) obj;
                Composer composer3 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer3;
                return AppleMusicLyricsActivityKt.animatedStateContent(this.state, animatedVisibilityScope, composer, intValue);
            // The kinds that take a RowScope are 2, 3, 5, 7, 9 to 14, 20 and the default. For
            // example, kind 10 casts obj to RowScope and returns
            // LyricTimingActivityKt.showTimestampRow with the state, that scope, the composer and
            // the unboxed int.
            case 2:
                RowScope rowScope = (RowScope) obj;
                Composer composer4 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer4;
                return AppleMusicLyricsActivityKt.stateRowContent(this.state, rowScope, composer, intValue);
            case 3:
                RowScope rowScope2 = (RowScope) obj;
                Composer composer5 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer5;
                return AppleMusicLyricsActivityKt.stateRowActions(this.state, rowScope2, composer, intValue);
            // Kinds 4 through 7 all target AudioMetadataSearchActivityKt, alternating between
            // Function2 and RowScope first arguments, so the same file is reached with two
            // argument shapes.
            case 4:
                Function2 function22 = (Function2) obj;
                Composer composer6 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer6;
                return AudioMetadataSearchActivityKt.stateInnerContent(this.state, function22, composer, intValue);
            case 5:
                RowScope rowScope3 = (RowScope) obj;
                Composer composer7 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer7;
                return AudioMetadataSearchActivityKt.stateRowContent(this.state, rowScope3, composer, intValue);
            case 6:
                Function2 function23 = (Function2) obj;
                Composer composer8 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer8;
                return AudioMetadataSearchActivityKt.stateWrappedContent(this.state, function23, composer, intValue);
            case 7:
                RowScope rowScope4 = (RowScope) obj;
                Composer composer9 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer9;
                return AudioMetadataSearchActivityKt.stateRowActions(this.state, rowScope4, composer, intValue);
            // Only kinds 8, 22 and 23 expect a LazyItemScope.
            case 8:
                LazyItemScope lazyItemScope = (LazyItemScope) obj;
                Composer composer10 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer10;
                return CustomMetadataFieldsSettingsActivityKt.stateListItem(this.state, lazyItemScope, composer, intValue);
            case 9:
                RowScope rowScope5 = (RowScope) obj;
                Composer composer11 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer11;
                return DeveloperTestActivityKt.stateRowContent(this.state, rowScope5, composer, intValue);
            // Kinds 10 through 14 all route into LyricTimingActivityKt, each to a different row
            // function with the same argument shape.
            case 10:
                RowScope rowScope6 = (RowScope) obj;
                Composer composer12 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer12;
                return LyricTimingActivityKt.showTimestampRow(this.state, rowScope6, composer, intValue);
            case 11:
                RowScope rowScope7 = (RowScope) obj;
                Composer composer13 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer13;
                return LyricTimingActivityKt.SetTimestampRow(this.state, rowScope7, composer, intValue);
            case 12:
                RowScope rowScope8 = (RowScope) obj;
                Composer composer14 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer14;
                return LyricTimingActivityKt.timingEditingRowSection(this.state, rowScope8, composer, intValue);
            case 13:
                RowScope rowScope9 = (RowScope) obj;
                Composer composer15 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer15;
                return LyricTimingActivityKt.addTranslationRowContent(this.state, rowScope9, composer, intValue);
            case 14:
                RowScope rowScope10 = (RowScope) obj;
                Composer composer16 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer16;
                return LyricTimingActivityKt.renderLyricAgentsArea(this.state, rowScope10, composer, intValue);
            // Kinds 15 through 19 all target MusicLibraryActivityKt with a Function2 as the first
            // argument.
            case 15:
                Function2 function24 = (Function2) obj;
                Composer composer17 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer17;
                return MusicLibraryActivityKt.rangeSelectDialogContent(this.state, function24, composer, intValue);
            case 16:
                Function2 function25 = (Function2) obj;
                Composer composer18 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer18;
                return MusicLibraryActivityKt.CustomArtistSeparatorSheetContent(this.state, function25, composer, intValue);
            case 17:
                Function2 function26 = (Function2) obj;
                Composer composer19 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer19;
                return MusicLibraryActivityKt.showRangeSelectDialog(this.state, function26, composer, intValue);
            case 18:
                Function2 function27 = (Function2) obj;
                Composer composer20 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer20;
                return MusicLibraryActivityKt.musicLibraryScreenSection(this.state, function27, composer, intValue);
            case 19:
                Function2 function28 = (Function2) obj;
                Composer composer21 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer21;
                return MusicLibraryActivityKt.runBatchRenameConfigSheetCompose(this.state, function28, composer, intValue);
            case 20:
                RowScope rowScope11 = (RowScope) obj;
                Composer composer22 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer22;
                return PlaybackStatsDebugActivityKt.stateRowContent(this.state, rowScope11, composer, intValue);
            case 21:
                Function2 function29 = (Function2) obj;
                Composer composer23 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer23;
                return PlaylistScreensKt.stateInnerContent(this.state, function29, composer, intValue);
            // Kinds 22 and 23 both target SettingsActivityKt and differ only in which function
            // receives the list item scope.
            case 22:
                LazyItemScope lazyItemScope2 = (LazyItemScope) obj;
                Composer composer24 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer24;
                return SettingsActivityKt.stateListItem(this.state, lazyItemScope2, composer, intValue);
            case 23:
                LazyItemScope lazyItemScope3 = (LazyItemScope) obj;
                Composer composer25 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer25;
                return SettingsActivityKt.stateListItemContent(this.state, lazyItemScope3, composer, intValue);
            case 24:
                Function2 function210 = (Function2) obj;
                Composer composer26 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer26;
                return SongInfoBottomSheetKt.stateInnerContent(this.state, function210, composer, intValue);
            case 25:
                Function2 function211 = (Function2) obj;
                Composer composer27 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer27;
                return SongMetadataEditActivityKt.stateInnerContent(this.state, function211, composer, intValue);
            case 26:
                Function2 function212 = (Function2) obj;
                Composer composer28 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer28;
                return SongMetadataEditActivityKt.showCoverSelectionSheet(this.state, function212, composer, intValue);
            // Kind 27 and the default branch both reach VerbatimLyricsActivityKt but expect
            // different first-argument types, Function2 versus RowScope.
            case 27:
                Function2 function213 = (Function2) obj;
                Composer composer29 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer29;
                return VerbatimLyricsActivityKt.stateInnerContent(this.state, function213, composer, intValue);
            // For example, kind 28 or -1 lands here, so obj must be a RowScope; passing a
            // Function2 with such a kind throws ClassCastException at this cast.
            default:
                RowScope rowScope12 = (RowScope) obj;
                Composer composer30 = (Composer) obj2;
                intValue = ((Integer) obj3).intValue();
                composer = composer30;
                return VerbatimLyricsActivityKt.stateRowContent(this.state, rowScope12, composer, intValue);
        }
    }
}
