/*
 * Turns a stored list, content function and tag into a two-argument Compose callback. It casts the
 * first argument to Composer and unboxes the second as Integer, then forwards everything to
 * SettingsActivityKt.M0 for id 0 or to O2 for any other id.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import com.example.LyricBox.SettingsActivityKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableContentCall implements Function2 {
    public final int $r8$classId;
    public final List list;
    public final Function1 content;
    public final String tag;

    public ComposableContentCall(Function1 content, List list, int classId, String tag) {
        this.$r8$classId = classId;
        this.list = list;
        this.content = content;
        this.tag = tag;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                return SettingsActivityKt.M0(this.list, this.content, this.tag, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return SettingsActivityKt.O2(this.list, this.content, this.tag, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
