/*
 * Defers a lyrics-source selection. invoke passes the captured AudioLyricsSourceOption and three
 * MutableState holders to the music library handler when kind is 0, and to the metadata editor
 * handler for any other kind.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import com.example.LyricBox.AudioLyricsSourceOption;
import com.example.LyricBox.MusicLibraryActivityKt;
import com.example.LyricBox.SongMetadataEditActivityKt;

import kotlin.jvm.functions.Function0;

public final class DispatchThunk implements Function0 {
   public final int kind;
   public final AudioLyricsSourceOption option;
   public final MutableState firstState;
   public final MutableState secondState;
   public final MutableState thirdState;

   public DispatchThunk(AudioLyricsSourceOption option, MutableState firstState, MutableState secondState, MutableState thirdState, int kind) {
      this.kind = kind;
      this.option = option;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
   }

   @Override
   public final Object invoke() {
      // Both targets receive the same four values in the same order; only the kind picks the
      // screen, and the result is returned unchanged.
      switch (this.kind) {
         case 0:
            Object libraryResult = MusicLibraryActivityKt.onAudioLyricsSourceSelected(
               this.option, this.firstState, this.secondState, this.thirdState
            );
            return libraryResult;
         default:
            Object metadataResult = SongMetadataEditActivityKt.onMetadataLyricsSourceSelected(
               this.option, this.firstState, this.secondState, this.thirdState
            );
            return metadataResult;
      }
   }
}
