/*
 * Zero-argument callback bound to one artist video picker controller: caseIndex 0 calls
 * launchArtistVideoPicker, any other value calls dismissArtistVideoPicker, and the handler's
 * result is returned unchanged.
 */
package com.example.LyricBox;

import kotlin.jvm.functions.Function0;

public final class ControllerThunk implements Function0 {
   public final int caseIndex;
   public final ArtistVideoPickerController controller;

   public ControllerThunk(ArtistVideoPickerController controller, int caseIndex) {
      this.caseIndex = caseIndex;
      this.controller = controller;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch (this.caseIndex) {
         case 0:
            result = ArtistsActivityKt.launchArtistVideoPicker(this.controller);
            break;
         default:
            result = ArtistsActivityKt.dismissArtistVideoPicker(this.controller);
      }

      return result;
   }
}
