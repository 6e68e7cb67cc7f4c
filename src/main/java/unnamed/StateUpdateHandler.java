/*
 * One-argument callback that applies the value it receives to a single captured MutableState,
 * routing the call to one of thirty handlers chosen by the construction id. Each case casts the
 * incoming object to the type its handler expects, such as Float, String, Boolean, Integer,
 * TextFieldValue, LayoutCoordinates, Selection, a sort or layout enum, a recap state or a Set. The
 * caller must therefore build each instance with the id that matches the value type it will later
 * pass, or invoke throws ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import com.example.LyricBox.AppLayoutModePreference;
import com.example.LyricBox.ArtistDetailTab;
import com.example.LyricBox.MusicLibraryActivityKt;
import com.example.LyricBox.MusicLibrarySettingsActivityKt;
import com.example.LyricBox.MusicRecapCachedState;
import com.example.LyricBox.MusicRecapScreenKt;
import com.example.LyricBox.NowPlayingPlaylistBottomSheetKt;
import com.example.LyricBox.PlaylistScreensKt;
import com.example.LyricBox.SettingsActivityKt;
import com.example.LyricBox.SortOrder;
import com.example.LyricBox.SortType;

import java.util.Set;

import kotlin.jvm.functions.Function1;

import androidx.compose.foundation.text.contextmenu.internal.PlatformDefaultTextContextMenuProviders_androidKt;
import androidx.compose.foundation.text.selection.Selection;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.input.TextFieldValue;

public final class StateUpdateHandler implements Function1 {
    public final int $r8$classId;
    public final MutableState state;

    public StateUpdateHandler(int classId, MutableState mutableState) {
        this.$r8$classId = classId;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The field is read once before the switch, so every branch passes the same holder.
        MutableState mutableState = this.state;
        switch (this.$r8$classId) {
            // Ids 0 through 11 go to MusicLibraryActivityKt. Argument order differs: cases 0 and 5
            // take the value first and the state second, while the rest take the state first.
            case 0:
                return MusicLibraryActivityKt.l6((Float) obj, mutableState);
            case 1:
                return MusicLibraryActivityKt.Q8(mutableState, (String) obj);
            case 2:
                return MusicLibraryActivityKt.n0(mutableState, (String) obj);
            case 3:
                return MusicLibraryActivityKt.x(mutableState, (MusicRecapCachedState) obj);
            case 4:
                return MusicLibraryActivityKt.setArtistDetailTab(mutableState, (ArtistDetailTab) obj);
            case 5:
                return MusicLibraryActivityKt.setScrollOffset((Float) obj, mutableState);
            case 6:
                return MusicLibraryActivityKt.o(mutableState, (String) obj);
            case 7:
                return MusicLibraryActivityKt.B5(mutableState, (String) obj);
            case 8:
                return MusicLibraryActivityKt.y4(mutableState, (Boolean) obj);
            case 9:
                return MusicLibraryActivityKt.j5(mutableState, (Boolean) obj);
            case 10:
                return MusicLibraryActivityKt.updateBatchRenameConfigText(mutableState, (TextFieldValue) obj);
            case 11:
                return MusicLibraryActivityKt.setExternalExportEnabled(mutableState, (Boolean) obj);
            // Ids 12 through 17 go to MusicLibrarySettingsActivityKt, covering boolean toggles,
            // sort type, sort order and two string values.
            case 12:
                return MusicLibrarySettingsActivityKt.F(mutableState, (Boolean) obj);
            case 13:
                return MusicLibrarySettingsActivityKt.o(mutableState, (SortType) obj);
            case 14:
                return MusicLibrarySettingsActivityKt.v(mutableState, (SortOrder) obj);
            case 15:
                return MusicLibrarySettingsActivityKt.Y(mutableState, (Boolean) obj);
            case 16:
                return MusicLibrarySettingsActivityKt.K(mutableState, (String) obj);
            case 17:
                return MusicLibrarySettingsActivityKt.m(mutableState, (String) obj);
            // Id 18 also takes the value first. A null argument passes the Integer cast unchanged
            // and reaches the handler.
            case 18:
                return MusicRecapScreenKt.c((Integer) obj, mutableState);
            // Ids 19 and 20 both receive LayoutCoordinates, one for the now-playing sheet and one
            // for the Compose text context menu providers.
            case 19:
                return NowPlayingPlaylistBottomSheetKt.k(mutableState, (LayoutCoordinates) obj);
            case 20:
                return PlatformDefaultTextContextMenuProviders_androidKt.b(mutableState, (LayoutCoordinates) obj);
            // Ids 21 through 26 go to PlaylistScreensKt with Boolean or String values.
            case 21:
                return PlaylistScreensKt.r2(mutableState, (Boolean) obj);
            case 22:
                return PlaylistScreensKt.T2(mutableState, (String) obj);
            case 23:
                return PlaylistScreensKt.H0(mutableState, (Boolean) obj);
            case 24:
                return PlaylistScreensKt.C(mutableState, (String) obj);
            case 25:
                return PlaylistScreensKt.v(mutableState, (String) obj);
            case 26:
                return PlaylistScreensKt.s1(mutableState, (String) obj);
            // Id 27 passes a Selection to the Compose selection container handler.
            case 27:
                return SelectionContainerKt.f(mutableState, (Selection) obj);
            case 28:
                return SettingsActivityKt.k2(mutableState, (AppLayoutModePreference) obj);
            // Every id above 28, and any negative id, reaches v3 with a Set. An unexpected id
            // therefore fails only when the value is not a Set.
            default:
                return SettingsActivityKt.v3(mutableState, (Set) obj);
        }
    }
}
