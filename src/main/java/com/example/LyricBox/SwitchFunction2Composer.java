/*
 * Two-argument callback that forwards a captured save-dialog state, dismiss and confirm callbacks
 * and a title resource id, plus the Composer and Integer it receives, to one of two dialog button
 * functions chosen by caseIndex. Index 0 selects mediaSaveDismissButton and any other value
 * selects mediaSaveDeleteSourceButton.
 */
package com.example.LyricBox;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SwitchFunction2Composer implements Function2 {
   public final int caseIndex;
   public final Function0 onDismiss;
   public final Function1 onConfirm;
   public final MediaSaveDialogState saveState;
   public final int titleRes;

   public SwitchFunction2Composer(MediaSaveDialogState saveState, Function0 onDismiss, Function1 onConfirm, int titleRes, int caseIndex) {
      this.caseIndex = caseIndex;
      this.saveState = saveState;
      this.onDismiss = onDismiss;
      this.onConfirm = onConfirm;
      this.titleRes = titleRes;
   }

   /**
    * The second argument is unboxed, so it must be a non-null Integer, and the first must be a
    * Composer.
    */
   @Override
   public final Object invoke(Object composer, Object changed) {
      Object result;
      switch (this.caseIndex) {
         case 0:
            result = ArtistsActivityKt.mediaSaveDismissButton(
               this.saveState, this.onDismiss, this.onConfirm, this.titleRes, (Composer)composer, ((Integer)changed).intValue()
            );
            break;
         default:
            result = ArtistsActivityKt.mediaSaveDeleteSourceButton(
               this.saveState, this.onDismiss, this.onConfirm, this.titleRes, (Composer)composer, ((Integer)changed).intValue()
            );
      }

      return result;
   }
}
