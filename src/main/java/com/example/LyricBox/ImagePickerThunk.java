/*
 * Zero-argument callback bound to one artist image picker controller: caseIndex 0 calls
 * launchArtistImagePicker, any other value calls dismissArtistImagePicker, and the handler's
 * result is returned unchanged.
 */
package com.example.LyricBox;

import kotlin.jvm.functions.Function0;

public final class ImagePickerThunk implements Function0 {
   public final int caseIndex;
   public final ArtistImagePickerController controller;

   public ImagePickerThunk(ArtistImagePickerController controller, int caseIndex) {
      this.caseIndex = caseIndex;
      this.controller = controller;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch (this.caseIndex) {
         case 0:
            result = ArtistsActivityKt.launchArtistImagePicker(this.controller);
            break;
         default:
            result = ArtistsActivityKt.dismissArtistImagePicker(this.controller);
      }

      return result;
   }
}
