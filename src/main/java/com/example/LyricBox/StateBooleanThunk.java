/*
 * Zero-argument callback that reads a boolean through one of three handlers, each given the same
 * captured state holder, and returns it as an Object.
 */
package com.example.LyricBox;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class StateBooleanThunk implements Function0 {
   public final int caseIndex;
   public final MutableState state;

   public StateBooleanThunk(int caseIndex, MutableState state) {
      this.caseIndex = caseIndex;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      boolean result;
      switch (this.caseIndex) {
         case 0:
            // Case 0 returns the handler's value directly and skips the Boolean.valueOf step that
            // the other two cases share.
            return MusicLibraryActivityKt$MusicLibraryMiniPlayerBar$3$1.readMiniPlayerState(this.state);
         case 1:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$43$1$1.readBooleanState(this.state);
            break;
         default:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$50$1$1.isLyricsCancelled(this.state);
            break;
      }

      // Boolean.valueOf returns the shared TRUE or FALSE instance rather than allocating a new
      // one.
      return Boolean.valueOf(result);
   }
}
