/*
 * Wraps a MutableState and a Function1 into a no-argument Kotlin function. Its invoke() hands both
 * to one of nine top-level screen functions and returns that call's result unchanged. classId is
 * set at construction and picks the target: the two-argument constructor always picks index 0, and
 * the three-argument one accepts any index.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import com.example.LyricBox.AudioMetadataSearchActivityKt;
import com.example.LyricBox.LyricPreviewActivityKt;
import com.example.LyricBox.LyricSettingsBottomSheetKt;
import com.example.LyricBox.LyricTimingActivityKt;
import com.example.LyricBox.MusicLibraryActivityKt;
import com.example.LyricBox.MusicLibrarySettingsActivityKt;
import com.example.LyricBox.PlaylistScreensKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScreenActionDispatcher implements Function0 {
    // Selects which screen action invoke() runs.
    public final int classId;
    public final MutableState state;
    public final Function1 callback;

    /**
     * Fixes classId at 0, so invoke() always reaches
     * AudioMetadataSearchActivityKt.dispatchStateToCallback.
     */
    public ScreenActionDispatcher(MutableState state, Function1 callback) {
        this.classId = 0;
        this.state = state;
        this.callback = callback;
    }

    /**
     * Takes its parameters in a different order from the other constructor and stores classId as
     * given, with no range check.
     */
    public ScreenActionDispatcher(Function1 callback, MutableState state, int classId) {
        this.classId = classId;
        this.callback = callback;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return AudioMetadataSearchActivityKt.dispatchStateToCallback(this.state, this.callback);
            case 1:
                return AudioMetadataSearchActivityKt.forwardStateToCallback(this.state, this.callback);
            case 2:
                return LyricPreviewActivityKt.forwardStateToCallback(this.state, this.callback);
            case 3:
                return LyricSettingsBottomSheetKt.forwardStateToCallback(this.state, this.callback);
            case 4:
                return LyricTimingActivityKt.forwardStateToCallback(this.state, this.callback);
            case 5:
                return MusicLibraryActivityKt.forwardStateToCallback(this.state, this.callback);
            case 6:
                return MusicLibrarySettingsActivityKt.dispatchStateToCallback(this.state, this.callback);
            case 7:
                return MusicLibrarySettingsActivityKt.forwardStateToCallback(this.state, this.callback);
            // The value 8 and every value outside 0 to 7, negatives included, land here and call
            // the playlist screen function.
            default:
                return PlaylistScreensKt.forwardStateToCallback(this.state, this.callback);
        }
    }
}
