/*
 * One-argument callback for batch lyric actions. It carries a coroutine scope, a Context, two
 * fixed state holders and two Object slots whose contents depend on the constructor used. The
 * eight-argument constructor fills the slots with a snapshot list and set for cases 0 and 1, which
 * pass them with an export format or an export config to the export handlers. The seven-argument
 * constructor fixes caseIndex at 2 and stores a match config and a result holder in the same slots
 * for the match completion handler.
 */
package com.example.LyricBox;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.snapshots.SnapshotStateSet;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class SwitchFunction1Context implements Function1 {
   public final int caseIndex;
   public final CoroutineScope controller;
   /**
    * Typed as Object because it holds a SnapshotStateList for cases 0 and 1 and a
    * BatchLyricMatchConfig for case 2; each branch casts it back to the type it expects.
    */
   public final Object list;
   public final MutableState selectionState;
   public final MutableState enabledState;
   /**
    * Holds a SnapshotStateSet for cases 0 and 1, or the result MutableState for case 2.
    */
   public final Object set;
   public final MutableState progressState;
   public final Context context;

   /**
    * caseIndex must be 0 or 1 here, since any other value reaches the default branch, whose casts
    * expect the slot contents the other constructor stores.
    */
   public SwitchFunction1Context(SnapshotStateList list, CoroutineScope controller, MutableState selectionState, MutableState enabledState, SnapshotStateSet set, MutableState progressState, Context context, int caseIndex) {
      this.caseIndex = caseIndex;
      this.list = list;
      this.controller = controller;
      this.selectionState = selectionState;
      this.enabledState = enabledState;
      this.set = set;
      this.progressState = progressState;
      this.context = context;
   }

   /**
    * Sets caseIndex to 2, so the slots hold the types the default branch casts them to.
    */
   public SwitchFunction1Context(CoroutineScope controller, MutableState selectionState, Context context, BatchLyricMatchConfig config, MutableState enabledState, MutableState progressState, MutableState resultState) {
      this.caseIndex = 2;
      this.controller = controller;
      this.selectionState = selectionState;
      this.context = context;
      this.list = config;
      this.enabledState = enabledState;
      this.progressState = progressState;
      this.set = resultState;
   }

   @Override
   public final Object invoke(Object value) {
      Object result;
      switch (this.caseIndex) {
         case 0:
            // The incoming value must be a BatchLyricsTargetFormat here, a
            // BatchLyricsExternalExportConfig in case 1 and a BatchLyricMatchResult in case 2.
            result = MusicLibraryActivityKt.invokeBatchLyricsExport((SnapshotStateList)this.list, this.controller, this.selectionState, this.enabledState, (SnapshotStateSet)this.set, this.progressState, this.context, (BatchLyricsTargetFormat)value);
            break;
         case 1:
            result = MusicLibraryActivityKt.batchLyricsExportAction((SnapshotStateList)this.list, this.controller, this.selectionState, this.enabledState, (SnapshotStateSet)this.set, this.progressState, this.context, (BatchLyricsExternalExportConfig)value);
            break;
         default:
            result = MusicLibraryActivityKt$MusicLibraryScreen$26$50$1$1.onBatchLyricsMatchDone(this.controller, this.selectionState, this.context, (BatchLyricMatchConfig)this.list, this.enabledState, this.progressState, (MutableState)this.set, (BatchLyricMatchResult)value);
      }

      return result;
   }
}
