/*
 * Zero-argument callback with three Object slots cast per case. Case 0 passes an AudioFile, a
 * PreviewSongInfoStateHolder and a Context to loadPreviewSongInfo. Case 1 passes a background
 * layer and two int holders to applyBackgroundLayer. Any other index passes a Function1, a
 * TtmlSongPartOption and a MutableState to onSongPartOptionSelected, and the handler's result is
 * returned directly.
 */
package com.example.LyricBox;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SwitchThunkTriple implements Function0 {
   public final int caseIndex;
   public final Object first;
   public final Object second;
   public final Object third;

   /**
    * Any index other than 0 or 1 takes the song-part branch, so the slots must then hold a
    * Function1, a TtmlSongPartOption and a MutableState in that order.
    */
   public SwitchThunkTriple(Object first, Object second, Object third, int caseIndex) {
      this.caseIndex = caseIndex;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final Object invoke() {
      switch (this.caseIndex) {
         case 0:
            return LyricPreviewActivityKt.loadPreviewSongInfo((AudioFile)this.first, (PreviewSongInfoStateHolder)this.second, (Context)this.third);
         case 1:
            return LyricPreviewActivityKt.applyBackgroundLayer((SharedFlowBackgroundLayer)this.first, (MutableIntState)this.second, (MutableIntState)this.third);
         default:
            return LyricTimingActivityKt.onSongPartOptionSelected((Function1)this.first, (TtmlSongPartOption)this.second, (MutableState)this.third);
      }
   }
}
