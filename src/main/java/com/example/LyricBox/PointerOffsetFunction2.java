/*
 * Two-argument callback that sends one captured state holder and a pair of incoming values to one
 * of ten handlers chosen by caseIndex. Case 0 takes a pointer change and an offset, cases 1 to 8
 * take two Integers, and every other index takes two Floats. The arguments are cast and unboxed
 * only at call time, so each caller must pass the types its index expects. Each handler receives
 * the same state holder first and the two values in the order given.
 */
package com.example.LyricBox;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function2;

public final class PointerOffsetFunction2 implements Function2 {
   /**
    * Fixed per instance; negative values and anything above 8 fall to the Float branch.
    */
   public final int caseIndex;
   public final MutableState state;

   public PointerOffsetFunction2(int caseIndex, MutableState state) {
      this.caseIndex = caseIndex;
      this.state = state;
   }

   /**
    * Passing Integers to an instance whose index expects Floats, or the reverse, throws
    * ClassCastException, and a null number throws NullPointerException on unboxing.
    */
   @Override
   public final Object invoke(Object first, Object second) {
      Object result;
      switch (this.caseIndex) {
         case 0:
            result = MusicLibraryActivityKt$MusicLibraryMiniPlayerBar$3$1.onMiniPlayerDrag(this.state, (PointerInputChange)first, (Offset)second);
            break;
         case 1:
            // The two Integers keep their order; for example, invoke(3, 10) with caseIndex 1 calls
            // setScanProgress(state, 3, 10).
            result = MusicLibraryActivityKt$MusicLibraryScreen$25$1$3.setScanProgress(
               this.state, ((Integer)first).intValue(), ((Integer)second).intValue()
            );
            break;
         case 2:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$1$1$9$8$1$1.updateScanProgress(
               this.state, ((Integer)first).intValue(), ((Integer)second).intValue()
            );
            break;
         case 3:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$43$1$1.setBatchMatchProgress(
               this.state, ((Integer)first).intValue(), ((Integer)second).intValue()
            );
            break;
         case 4:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$50$1$1.updateBatchLyricsProgress(
               this.state, ((Integer)first).intValue(), ((Integer)second).intValue()
            );
            break;
         case 5:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$58$1$1.updateConvertProgress(
               this.state, ((Integer)first).intValue(), ((Integer)second).intValue()
            );
            break;
         case 6:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$60$1$1.reportProgress(
               this.state, ((Integer)first).intValue(), ((Integer)second).intValue()
            );
            break;
         // Cases 6, 7 and 8 call methods with the same name on three different classes, so those
         // indices are not interchangeable.
         case 7:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$62$1$1.reportProgress(
               this.state, ((Integer)first).intValue(), ((Integer)second).intValue()
            );
            break;
         case 8:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$64$1$1.reportProgress(
               this.state, ((Integer)first).intValue(), ((Integer)second).intValue()
            );
            break;
         default:
            result = MusicLibraryActivityKt$MusicLibraryScreen$animateMiniPlayerProgressTo$1.setMiniPlayerProgress(
               this.state, ((Float)first).floatValue(), ((Float)second).floatValue()
            );
      }

      return result;
   }
}
