/*
 * Turns a snapshot list and two MutableState holders into a two-argument Compose callback. On
 * invoke it casts the first argument to Composer and unboxes the second as Integer, so a null
 * second argument throws. It then forwards all five values to MusicLibrarySettingsActivityKt.S
 * when the id is 0, or to MusicLibrarySettingsActivityKt.r for any other id.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.example.LyricBox.MusicLibrarySettingsActivityKt;

import kotlin.jvm.functions.Function2;

public final class SettingsContentCall implements Function2 {
    public final int $r8$classId;
    public final SnapshotStateList list;
    public final MutableState state;
    public final MutableState state1;

    public SettingsContentCall(SnapshotStateList list, MutableState state, MutableState state1, int classId) {
        this.$r8$classId = classId;
        this.list = list;
        this.state = state;
        this.state1 = state1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                return MusicLibrarySettingsActivityKt.S(this.list, this.state, this.state1, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return MusicLibrarySettingsActivityKt.r(this.list, this.state, this.state1, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
