/*
 * Holds an IntentLauncher and a MutableState and defers the call until invoke runs. The
 * construction id picks which of eleven functions, spread over six Kt classes, receives the pair.
 * Ids 0 through 9 map to one function each. Any other value, including 10 or a negative number,
 * falls through to SongMetadataEditActivityKt.C1, so an out-of-range id does not fail and silently
 * reaches that default instead.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import com.example.LyricBox.ArtistsActivityKt;
import com.example.LyricBox.LyricTimingActivityKt;
import com.example.LyricBox.MusicLibraryActivityKt;
import com.example.LyricBox.PlaylistScreensKt;
import com.example.LyricBox.SettingsActivityKt;
import com.example.LyricBox.SongMetadataEditActivityKt;

import kotlin.jvm.functions.Function0;

public final class DeferredScreenCall implements Function0 {
    public final int $r8$classId;
    public final IntentLauncher first;
    public final MutableState state;

    public DeferredScreenCall(IntentLauncher intentLauncher, MutableState mutableState, int classId) {
        this.$r8$classId = classId;
        this.first = intentLauncher;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                return ArtistsActivityKt.H(this.first, this.state);
            case 1:
                return LyricTimingActivityKt.B(this.first, this.state);
            case 2:
                return MusicLibraryActivityKt.t5(this.first, this.state);
            case 3:
                return PlaylistScreensKt.X2(this.first, this.state);
            case 4:
                return PlaylistScreensKt.l2(this.first, this.state);
            case 5:
                return PlaylistScreensKt.d(this.first, this.state);
            case 6:
                return PlaylistScreensKt.u(this.first, this.state);
            case 7:
                return PlaylistScreensKt.Q3(this.first, this.state);
            case 8:
                return SettingsActivityKt.V(this.first, this.state);
            case 9:
                return SongMetadataEditActivityKt.g0(this.first, this.state);
            default:
                return SongMetadataEditActivityKt.C1(this.first, this.state);
        }
    }
}
