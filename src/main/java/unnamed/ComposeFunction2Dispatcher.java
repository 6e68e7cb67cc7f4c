/*
 * Packs fifteen two-argument callbacks into one Function2 class. The kind chosen at construction
 * selects the target that invoke forwards to, and first and second hold two captured values passed
 * ahead of the call's own arguments. Most kinds are composable bodies that receive a Composer and
 * a boxed Integer, while kinds 11 and 12 build text context menus from a menu scope and a Context.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;
import androidx.compose.material3.SnackbarData;
import androidx.compose.material3.SnackbarHostKt;
import androidx.compose.material3.SnackbarKt;
import androidx.compose.material3.TabRowKt;
import androidx.compose.material3.TabRowKt$ScrollableTabRowImpl$1$scope$1$1;
import androidx.compose.material3.TabRowKt$TabRowImpl$1$scope$1$1;
import androidx.compose.material3.TimePickerColors;
import androidx.compose.material3.TimePickerKt;
import androidx.compose.material3.TimePickerState;
import androidx.compose.material3.TooltipKt;
import androidx.compose.material3.internal.TextFieldImplKt;
import androidx.compose.material3.internal.TextFieldImplKt$DecoratedLabel$labelScope$1$1;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusRequester;

import com.example.LyricBox.MusicLibraryAudioFile;
import com.example.LyricBox.SettingsActivityKt;
import com.example.LyricBox.SongMetadataEditActivityKt;
import com.example.LyricBox.ui.theme.DarkModeType;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeFunction2Dispatcher implements Function2 {
   /**
    * Values 0 to 13 have their own case in invoke; any other value goes to the default TooltipKt.o
    * branch.
    */
   public final int kind;
   /**
    * Only the casts in invoke fix the types of first and second for each kind, so a value of the
    * wrong type fails with ClassCastException when invoked, not when constructed.
    */
   public final Object first;
   public final Object second;

   public ComposeFunction2Dispatcher(Object first, Object second, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke(Object input, Object secondInput) {
      // For composable kinds, input must be a Composer and secondInput an Integer; each target's
      // return value is passed back unchanged.
      switch (this.kind) {
         case 0:
            // Kind 0: first is a Function1 and second is the DarkModeType the option content is
            // built for.
            return SettingsActivityKt.darkModeOptionContent(
               (Function1) this.first, (DarkModeType) this.second, (Composer) input, (Integer) secondInput
            );
         case 1:
            return SnackbarHostKt.e(
               (Function3) this.first, (SnackbarData) this.second, (Composer) input, (Integer) secondInput
            );
         case 2:
            return SnackbarKt.b(
               (SnackbarData) this.first, (String) this.second, (Composer) input, (Integer) secondInput
            );
         case 3:
            // Kinds 3 to 5 call SongMetadataEditActivityKt with a State and audio file, a
            // MutableState and FocusRequester, and an IntentLauncher and MutableState, in that
            // order.
            return SongMetadataEditActivityKt.audioFilePreviewContent(
               (State) this.first, (MusicLibraryAudioFile) this.second, (Composer) input, (Integer) secondInput
            );
         case 4:
            return SongMetadataEditActivityKt.focusedFieldContent(
               (MutableState) this.first, (FocusRequester) this.second, (Composer) input, (Integer) secondInput
            );
         case 5:
            return SongMetadataEditActivityKt.launcherButtonContent(
               (IntentLauncher) this.first, (MutableState) this.second, (Composer) input, (Integer) secondInput
            );
         case 6:
            // Kinds 6 to 10 all pass a Function3 as first; second is a tab-row scope object, the
            // tab list (a List for 7, an ArrayList for 9) or the decorated-label scope.
            return TabRowKt.u(
               (Function3) this.first, (TabRowKt$TabRowImpl$1$scope$1$1) this.second, (Composer) input, (Integer) secondInput
            );
         case 7:
            return TabRowKt.k((Function3) this.first, (List) this.second, (Composer) input, (Integer) secondInput);
         case 8:
            return TabRowKt.m(
               (Function3) this.first,
               (TabRowKt$ScrollableTabRowImpl$1$scope$1$1) this.second,
               (Composer) input,
               (Integer) secondInput
            );
         case 9:
            return TabRowKt.x((Function3) this.first, (ArrayList) this.second, (Composer) input, (Integer) secondInput);
         case 10:
            return TextFieldImplKt.j(
               (Function3) this.first,
               (TextFieldImplKt$DecoratedLabel$labelScope$1$1) this.second,
               (Composer) input,
               (Integer) secondInput
            );
         // Kinds 11 and 12 swap argument roles: input is the TextContextMenuBuilderScope and
         // secondInput is a Context, and the target takes the menu scope last.
         case 11: {
            TextFieldSelectionManager manager = (TextFieldSelectionManager) this.first;
            CoroutineScope managerScope = (CoroutineScope) this.second;
            TextContextMenuBuilderScope menuScope = (TextContextMenuBuilderScope) input;
            return TextFieldSelectionManager_androidKt.l(manager, managerScope, (Context) secondInput, menuScope);
         }
         case 12: {
            TextFieldSelectionState selectionState = (TextFieldSelectionState) this.first;
            CoroutineScope stateScope = (CoroutineScope) this.second;
            TextContextMenuBuilderScope menuScope = (TextContextMenuBuilderScope) input;
            return TextFieldSelectionState_androidKt.b(selectionState, stateScope, (Context) secondInput, menuScope);
         }
         case 13:
            return TimePickerKt.p(
               (TimePickerState) this.first, (TimePickerColors) this.second, (Composer) input, (Integer) secondInput
            );
         default:
            // Covers kind 14 and every other value outside 0 to 13.
            return TooltipKt.o((MutableState) this.first, (Function2) this.second, (Composer) input, (Integer) secondInput);
      }
   }
}
