/*
 * Zero-argument callback with five Object slots read differently per case. Cases 0 and 1 treat
 * them as an ArtistSortType, SharedPreferences, a CoroutineScope, a MutableState and a
 * LazyListState for the two artist sort handlers. Any other index treats them as two Function1
 * callbacks, two Strings and a TimingStandardEmbedFormat for onTtmlEmbedConfirmed.
 */
package com.example.LyricBox;

import android.content.SharedPreferences;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class SwitchThunkQuint implements Function0 {
   public final int caseIndex;
   public final Object expandedState;
   public final Object listState;
   public final Object owner;
   public final Object preferences;
   public final Object sortType;

   /**
    * The slot names fit only cases 0 and 1; for the default case the order is Function1, String,
    * Function1, TimingStandardEmbedFormat, String, so owner holds the second callback and
    * listState the last String.
    */
   public SwitchThunkQuint(Object sortType, Object preferences, Object owner, Object expandedState, Object listState, int caseIndex) {
      this.caseIndex = caseIndex;
      this.sortType = sortType;
      this.preferences = preferences;
      this.owner = owner;
      this.expandedState = expandedState;
      this.listState = listState;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch (this.caseIndex) {
         case 0:
            result = ArtistsActivityKt.selectArtistSortType((ArtistSortType)this.sortType, (SharedPreferences)this.preferences, (CoroutineScope)this.owner, (MutableState)this.expandedState, (LazyListState)this.listState);
            break;
         case 1:
            result = ArtistsActivityKt.saveArtistSortType((ArtistSortType)this.sortType, (SharedPreferences)this.preferences, (CoroutineScope)this.owner, (MutableState)this.expandedState, (LazyListState)this.listState);
            break;
         default:
            result = LyricTimingActivityKt.onTtmlEmbedConfirmed((Function1)this.sortType, (String)this.preferences, (Function1)this.owner, (TimingStandardEmbedFormat)this.expandedState, (String)this.listState);
      }

      return result;
   }
}
