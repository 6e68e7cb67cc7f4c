/*
 * Packs thirty one-argument callbacks over a single MutableState into one Function1 class: kind
 * selects the target, and invoke passes the state together with the callback's value. Most targets
 * are setting updaters in SettingsActivityKt. Later kinds serve the sleep-timer and song-info
 * sheets, the metadata editor, a spring placement modifier, the time picker and tooltips.
 */
package unnamed;

import androidx.compose.material3.TimePickerKt;
import androidx.compose.material3.TooltipKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.unit.IntSize;

import com.example.LyricBox.AudioFile;
import com.example.LyricBox.SettingsActivityKt;
import com.example.LyricBox.SleepTimerBottomSheetKt;
import com.example.LyricBox.SongInfoBottomSheetKt;
import com.example.LyricBox.SongMetadataEditActivityKt;
import com.example.LyricBox.ui.modifier.SpringPlacementModifierKt;
import com.example.LyricBox.ui.theme.DarkModeType;

import kotlin.jvm.functions.Function1;

public final class SettingsCallbackDispatcher implements Function1 {
   /**
    * Values 0 to 28 have their own case; any other value, 29 included, takes the default
    * TooltipKt.a branch.
    */
   public final int kind;
   public final MutableState state;

   public SettingsCallbackDispatcher(int kind, MutableState state) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      // The value's type depends on kind: String for text updaters, Integer for number updaters,
      // Boolean for 10 and 19, DarkModeType for 14, AudioFile for 21, IntSize for 25,
      // TextFieldValue for 26 and 27, and LayoutCoordinates for 28 and the default; a mismatch
      // fails with ClassCastException.
      switch (this.kind) {
         case 0:
            return SettingsActivityKt.updateFirstTextSetting(this.state, (String) value);
         case 1:
            // Number updaters take the value first and the state second, the reverse of the text
            // updaters.
            return SettingsActivityKt.updateFirstNumberSetting((Integer) value, this.state);
         case 2:
            return SettingsActivityKt.updateSecondNumberSetting((Integer) value, this.state);
         case 3:
            return SettingsActivityKt.updateThirdNumberSetting((Integer) value, this.state);
         case 4:
            return SettingsActivityKt.updateSecondTextSetting(this.state, (String) value);
         case 5:
            return SettingsActivityKt.updateThirdTextSetting(this.state, (String) value);
         case 6:
            return SettingsActivityKt.updateFourthTextSetting(this.state, (String) value);
         case 7:
            return SettingsActivityKt.updateFifthTextSetting(this.state, (String) value);
         case 8:
            return SettingsActivityKt.updateSixthTextSetting(this.state, (String) value);
         case 9:
            return SettingsActivityKt.updateSeventhTextSetting(this.state, (String) value);
         case 10:
            // The unboxing means a null value throws NullPointerException here and in kind 19.
            return SettingsActivityKt.updateToggleSetting(this.state, (boolean) (Boolean) value);
         case 11:
            return SettingsActivityKt.updateEighthTextSetting(this.state, (String) value);
         case 12:
            return SettingsActivityKt.updateNinthTextSetting(this.state, (String) value);
         case 13:
            return SettingsActivityKt.updateTenthTextSetting(this.state, (String) value);
         case 14:
            return SettingsActivityKt.updateDarkModeSetting(this.state, (DarkModeType) value);
         case 15:
            return SettingsActivityKt.updateEleventhTextSetting(this.state, (String) value);
         case 16:
            return SettingsActivityKt.updateFourthNumberSetting((Integer) value, this.state);
         case 17:
            return SettingsActivityKt.updateFifthNumberSetting((Integer) value, this.state);
         case 18:
            return SettingsActivityKt.updateSixthNumberSetting((Integer) value, this.state);
         case 19:
            // Kinds 19 to 21 go to the bottom sheets: a toggle, a text change and a chosen
            // AudioFile.
            return SleepTimerBottomSheetKt.onSleepTimerToggled(this.state, (boolean) (Boolean) value);
         case 20:
            return SongInfoBottomSheetKt.onSongInfoTextChanged(this.state, (String) value);
         case 21:
            return SongInfoBottomSheetKt.onSongInfoFileSelected(this.state, (AudioFile) value);
         case 22:
            return SongMetadataEditActivityKt.updateFirstMetadataField(this.state, (String) value);
         case 23:
            return SongMetadataEditActivityKt.updateSecondMetadataField(this.state, (String) value);
         case 24:
            return SongMetadataEditActivityKt.updateThirdMetadataField(this.state, (String) value);
         case 25:
            return SpringPlacementModifierKt.onPlacedSizeChanged(this.state, (IntSize) value);
         case 26:
            return TimePickerKt.J(this.state, (TextFieldValue) value);
         case 27:
            return TimePickerKt.C(this.state, (TextFieldValue) value);
         case 28:
            return TooltipKt.j(this.state, (LayoutCoordinates) value);
         default:
            return TooltipKt.a(this.state, (LayoutCoordinates) value);
      }
   }
}
