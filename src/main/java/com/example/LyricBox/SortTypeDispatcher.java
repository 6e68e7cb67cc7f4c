/*
 * One-argument callback that passes a captured Context, a state holder and the incoming
 * CollectionSongSortType to one of four detail-sort setters chosen by caseIndex, and returns that
 * setter's result unchanged.
 */
package com.example.LyricBox;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class SortTypeDispatcher implements Function1 {
   public final int caseIndex;
   public final Context context;
   public final MutableState state;

   public SortTypeDispatcher(Context context, MutableState state, int caseIndex) {
      this.caseIndex = caseIndex;
      this.context = context;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      Object result;
      // Indices other than 0 to 2 go to setYearDetailSort. A non-sort-type argument throws
      // ClassCastException.
      switch (this.caseIndex) {
         case 0:
            // Casting null to CollectionSongSortType succeeds, so a null argument reaches the
            // setter as null.
            result = PlaylistScreensKt.setPlaylistDetailSort(this.context, this.state, (CollectionSongSortType)value);
            break;
         case 1:
            result = PlaylistScreensKt.setFolderDetailSort(this.context, this.state, (CollectionSongSortType)value);
            break;
         case 2:
            result = PlaylistScreensKt.setGenreDetailSort(this.context, this.state, (CollectionSongSortType)value);
            break;
         default:
            result = PlaylistScreensKt.setYearDetailSort(this.context, this.state, (CollectionSongSortType)value);
      }

      return result;
   }
}
