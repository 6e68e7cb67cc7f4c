/*
 * One-argument callback holding three state holders. caseIndex 0 passes them with a
 * TimingStandardEmbedFormat to formatEmbedOutput, and any other value passes them with a
 * RenameResult to onBatchRenameDone. The argument must match the index, or the cast throws
 * ClassCastException.
 */
package com.example.LyricBox;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class StateResultFunction1 implements Function1 {
   public final int caseIndex;
   public final MutableState firstState;
   public final MutableState secondState;
   public final MutableState thirdState;

   public StateResultFunction1(MutableState firstState, MutableState secondState, MutableState thirdState, int caseIndex) {
      this.caseIndex = caseIndex;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
   }

   @Override
   public final Object invoke(Object value) {
      Object result;
      switch (this.caseIndex) {
         case 0:
            result = LyricTimingActivityKt.formatEmbedOutput(this.firstState, this.secondState, this.thirdState, (TimingStandardEmbedFormat)value);
            break;
         default:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$64$1$1.onBatchRenameDone(this.firstState, this.secondState, this.thirdState, (RenameResult)value);
      }

      return result;
   }
}
