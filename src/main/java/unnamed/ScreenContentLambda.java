/*
 * Defers a screen-content composable that takes a resource id and a label; the stored mode picks
 * which function runs when Compose calls invoke with a Composer and an int. Both constructors
 * store the same three fields and differ only in whether the label or the id comes first, so
 * either call shape gives the same behaviour.
 */
package unnamed;

import androidx.compose.material3.TimePickerDialogDefaults;
import androidx.compose.runtime.Composer;

import com.example.LyricBox.AboutActivityKt;
import com.example.LyricBox.ChangelogActivityKt;
import com.example.LyricBox.DonateActivityKt;
import com.example.LyricBox.InstructionsActivityKt;
import com.example.LyricBox.PlaybackStatsDebugActivityKt;
import com.example.LyricBox.SettingsActivityKt;
import com.example.LyricBox.UpdateActivityKt;

import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda implements Function2 {
    public final int mode;
    public final int resId;
    public final String label;

    public ScreenContentLambda(int i, String str, int mode) {
        this.mode = mode;
        this.resId = i;
        this.label = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Modes 0 to 8 each name one function, and case 7 goes to the Material
        // TimePickerDialogDefaults rather than an app screen. Any other value, 9 or otherwise,
        // falls to updateEntry.
        switch (this.mode) {
            case 0:
                return AboutActivityKt.aboutContent(this.resId, this.label, composer, intValue);
            case 1:
                return ChangelogActivityKt.changelogContent(this.resId, this.label, composer, intValue);
            case 2:
                return ChangelogActivityKt.changelogEntry(this.resId, this.label, composer, intValue);
            case 3:
                return DonateActivityKt.donateContent(this.resId, this.label, composer, intValue);
            case 4:
                return InstructionsActivityKt.instructionsContent(this.resId, this.label, composer, intValue);
            case 5:
                return PlaybackStatsDebugActivityKt.playbackStatsContent(this.resId, this.label, composer, intValue);
            case 6:
                return SettingsActivityKt.settingsEntryContent(this.resId, this.label, composer, intValue);
            case 7:
                return TimePickerDialogDefaults.c(this.resId, this.label, composer, intValue);
            case 8:
                return UpdateActivityKt.updateContent(this.resId, this.label, composer, intValue);
            default:
                return UpdateActivityKt.updateEntry(this.resId, this.label, composer, intValue);
        }
    }

    /**
     * Same effect as the other constructor; only the parameter order differs.
     */
    public ScreenContentLambda(String str, int i, int mode) {
        this.mode = mode;
        this.label = str;
        this.resId = i;
    }
}
