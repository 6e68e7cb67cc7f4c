/*
 * No-argument function that passes a SharedPreferences and four MutableState holders to a
 * preference-save routine. Type 0 calls the lyric preview version in LyricPreviewActivityKt, and
 * any other value calls the music library version in MusicLibraryActivityKt. Both take
 * preferences, name, artist, album and duration in that order, and the routine's result is
 * returned.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import com.example.LyricBox.LyricPreviewActivityKt;
import com.example.LyricBox.MusicLibraryActivityKt;

import kotlin.jvm.functions.Function0;

public final class PreferenceStateInvoker implements Function0 {
    public final MutableState durationState;
    public final MutableState nameState;
    public final MutableState albumState;
    public final SharedPreferences preferences;
    public final MutableState artistState;
    public final int type;

    /**
     * The parameter order (preferences, name, artist, album, duration, type) differs from the
     * field order, so callers must follow this list.
     */
    public PreferenceStateInvoker(SharedPreferences preferences, MutableState nameState, MutableState artistState, MutableState albumState, MutableState durationState, int type) {
        this.type = type;
        this.preferences = preferences;
        this.nameState = nameState;
        this.artistState = artistState;
        this.albumState = albumState;
        this.durationState = durationState;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0: {
                final MutableState mutableState = this.albumState;
                final MutableState mutableState2 = this.durationState;
                return LyricPreviewActivityKt.runLyricPreviewPreferenceSave(this.preferences, nameState, artistState, mutableState, mutableState2);
            }
            default: {
                final MutableState mutableState = this.albumState;
                final MutableState mutableState2 = this.durationState;
                return MusicLibraryActivityKt.runMusicLibraryScreenPreferenceSave(this.preferences, nameState, artistState, mutableState, mutableState2);
            }
        }
    }
}
