/*
 * Zero-argument callback holding a single target object whose type depends on caseIndex. Each of
 * the nine branches casts the target to its own type and returns the handler's result directly.
 * Cases 0 and 5 to 8 call picker openers, 1 and 2 call chrome click handlers, 3 reads from a
 * ScrollState and 4 from a MutableLongState.
 */
package com.example.LyricBox;

import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.MutableLongState;

import kotlin.jvm.functions.Function0;

public final class SwitchThunk implements Function0 {
   public final int caseIndex;
   /**
    * Its runtime type must match the index; for example, an instance with caseIndex 3 needs a
    * ScrollState, or invoke throws ClassCastException.
    */
   public final Object target;

   public SwitchThunk(Object target, int caseIndex) {
      this.caseIndex = caseIndex;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      switch (this.caseIndex) {
         case 0:
            return ArtistsActivityKt.openAlbumVideoPicker((AlbumVideoPickerController)this.target);
         case 1:
            return LyricPreviewActivityKt.onChromeActionsClick((LyricPreviewChromeActions)this.target);
         case 2:
            return LyricPreviewActivityKt.onPortraitChromeClick((LyricPreviewChromePortrait)this.target);
         case 3:
            return MusicRecapScreenKt$EmbeddedMusicRecapScreen$4$1.readScrollValue((ScrollState)this.target);
         case 4:
            return NowPlayingPlaylistBottomSheetKt$NowPlayingPlaylistBottomSheet$2$1.readLongValue((MutableLongState)this.target);
         case 5:
            return PlaylistScreensKt.openPlaylistCoverPicker((PlaylistCoverPickerController)this.target);
         case 6:
            return PlaylistScreensKt.openYearCoverPicker((YearCoverPickerController)this.target);
         case 7:
            return PlaylistScreensKt.openFolderCoverPicker((FolderCoverPickerController)this.target);
         default:
            return PlaylistScreensKt.openGenreCoverPicker((GenreCoverPickerController)this.target);
      }
   }
}
