/*
 * Two-argument callback whose four captured slots are typed Object and read differently per case.
 * Case 0 treats all four as state holders and passes them with a String and a
 * PlainTextImportConfig to screenContentApplyImportConfig. Any other index treats them as a list,
 * a lyric candidate and two Function1 callbacks for showAudioLyricsImportConfirm, which also takes
 * a Composer and an Integer.
 */
package com.example.LyricBox;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SwitchFunction2Pair implements Function2 {
   public final int caseIndex;
   /**
    * The field names fit only the default branch; in case 0 all four slots hold MutableState.
    */
   public final Object candidate;
   public final Object items;
   public final Object onCancel;
   public final Object onConfirm;

   public SwitchFunction2Pair(int caseIndex, Object items, Object candidate, Object onConfirm, Object onCancel) {
      this.caseIndex = caseIndex;
      this.items = items;
      this.candidate = candidate;
      this.onConfirm = onConfirm;
      this.onCancel = onCancel;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      Object result;
      switch (this.caseIndex) {
         case 0:
            result = LyricTimingActivityKt.screenContentApplyImportConfig((MutableState)this.items, (MutableState)this.candidate, (MutableState)this.onConfirm, (MutableState)this.onCancel, (String)first, (PlainTextImportConfig)second);
            break;
         default:
            // The Integer is passed boxed, not unboxed, so a null second argument reaches the
            // callee as null.
            result = LyricTimingActivityKt.showAudioLyricsImportConfirm((List)this.items, (TimingLyricCandidate)this.candidate, (Function1)this.onConfirm, (Function1)this.onCancel, (Composer)first, (Integer)second);
      }

      return result;
   }
}
