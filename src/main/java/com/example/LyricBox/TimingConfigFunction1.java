package com.example.LyricBox;

import android.content.SharedPreferences;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

/**
 * One-argument callback taking an Integer. It forwards the same 42 captured values, plus that
 * integer last, to one of four lyric setting handlers chosen by caseIndex.
 */
public final class TimingConfigFunction1 implements Function1 {
   public final int caseIndex;
   /**
    * The primitive fields active, dirty, enabled, expanded, visible, count and lineTotal are fixed
    * when the object is built. The state-holder fields keep references, so handlers read whatever
    * those holders contain at invoke time.
    */
   public final boolean active;
   public final boolean dirty;
   public final MutableState draftState;
   public final MutableState extraState;
   public final MutableState fadeState;
   public final Function0 onDismiss;
   public final Function1 onSelect;
   public final LazyListState listState;
   public final SnapshotStateMap map;
   public final MutableIntState bottomIndex;
   public final int count;
   public final CoroutineScope owner;
   public final MutableIntState endIndex;
   public final MutableIntState focusIndex;
   public final MutableIntState lastIndex;
   public final MutableIntState leftIndex;
   public final int lineTotal;
   public final List items;
   public final MutableState selectionState;
   public final MutableState headerState;
   public final MutableIntState lineCount;
   public final MutableState mutedState;
   public final TimingNavigator navigator;
   public final boolean enabled;
   public final boolean expanded;
   public final MutableIntState rightIndex;
   public final MutableIntState rowIndex;
   public final MutableIntState startIndex;
   public final MutableIntState topIndex;
   public final MutableState playState;
   public final SharedPreferences preferences;
   public final MutableState volumeState;
   public final MutableIntState scrollOffset;
   public final MutableIntState pointerIndex;
   public final MutableState pressedState;
   public final MutableState pendingState;
   public final MutableIntState pageIndex;
   public final MutableState titleState;
   public final boolean visible;
   public final LyricRenderWindowState windowState;
   public final MutableState overlayState;
   public final MutableState modeState;

   /**
    * Parameter order matches the handlers' parameter order, not field declaration order. Many
    * neighbours share a type (MutableState, MutableIntState, boolean), so a swap still compiles
    * but feeds the wrong state. Adding a captured value means changing this constructor and all
    * four calls at the same position.
    */
   public TimingConfigFunction1(SharedPreferences preferences, MutableIntState pageIndex, CoroutineScope owner, MutableState pendingState, Function0 onDismiss, MutableState draftState, boolean enabled, List items, Function1 onSelect, TimingNavigator navigator, boolean expanded, boolean visible, LazyListState listState, int count, boolean active, MutableState selectionState, MutableIntState rowIndex, MutableState headerState, MutableState titleState, MutableState extraState, MutableIntState scrollOffset, MutableIntState pointerIndex, MutableState playState, MutableIntState lineCount, LyricRenderWindowState windowState, MutableIntState startIndex, MutableIntState endIndex, MutableIntState focusIndex, boolean dirty, MutableState volumeState, MutableState pressedState, MutableState mutedState, MutableIntState lastIndex, MutableState fadeState, MutableState overlayState, MutableIntState bottomIndex, MutableIntState topIndex, MutableIntState rightIndex, MutableIntState leftIndex, MutableState modeState, SnapshotStateMap map, int lineTotal, int caseIndex) {
      this.caseIndex = caseIndex;
      this.preferences = preferences;
      this.pageIndex = pageIndex;
      this.owner = owner;
      this.pendingState = pendingState;
      this.onDismiss = onDismiss;
      this.draftState = draftState;
      this.enabled = enabled;
      this.items = items;
      this.onSelect = onSelect;
      this.navigator = navigator;
      this.expanded = expanded;
      this.visible = visible;
      this.listState = listState;
      this.count = count;
      this.active = active;
      this.selectionState = selectionState;
      this.rowIndex = rowIndex;
      this.headerState = headerState;
      this.titleState = titleState;
      this.extraState = extraState;
      this.scrollOffset = scrollOffset;
      this.pointerIndex = pointerIndex;
      this.playState = playState;
      this.lineCount = lineCount;
      this.windowState = windowState;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.focusIndex = focusIndex;
      this.dirty = dirty;
      this.volumeState = volumeState;
      this.pressedState = pressedState;
      this.mutedState = mutedState;
      this.lastIndex = lastIndex;
      this.fadeState = fadeState;
      this.overlayState = overlayState;
      this.bottomIndex = bottomIndex;
      this.topIndex = topIndex;
      this.rightIndex = rightIndex;
      this.leftIndex = leftIndex;
      this.modeState = modeState;
      this.map = map;
      this.lineTotal = lineTotal;
   }

   @Override
   public final Object invoke(Object value) {
      Object result;
      // The argument is unboxed with intValue(). A null throws NullPointerException, and a
      // non-Integer throws ClassCastException before any handler runs.
      switch (this.caseIndex) {
         case 0:
            // All four calls pass identical arguments in identical order and differ only in the
            // target method. Keep them in step when editing.
            result = LyricPreviewActivityKt.setTranslationFontSizeMode(this.preferences, this.pageIndex, this.owner, this.pendingState, this.onDismiss, this.draftState, this.enabled, this.items, this.onSelect, this.navigator, this.expanded, this.visible, this.listState, this.count, this.active, this.selectionState, this.rowIndex, this.headerState, this.titleState, this.extraState, this.scrollOffset, this.pointerIndex, this.playState, this.lineCount, this.windowState, this.startIndex, this.endIndex, this.focusIndex, this.dirty, this.volumeState, this.pressedState, this.mutedState, this.lastIndex, this.fadeState, this.overlayState, this.bottomIndex, this.topIndex, this.rightIndex, this.leftIndex, this.modeState, this.map, this.lineTotal, ((Integer)value).intValue());
            break;
         case 1:
            result = LyricPreviewActivityKt.setTransliterationPosition(this.preferences, this.pageIndex, this.owner, this.pendingState, this.onDismiss, this.draftState, this.enabled, this.items, this.onSelect, this.navigator, this.expanded, this.visible, this.listState, this.count, this.active, this.selectionState, this.rowIndex, this.headerState, this.titleState, this.extraState, this.scrollOffset, this.pointerIndex, this.playState, this.lineCount, this.windowState, this.startIndex, this.endIndex, this.focusIndex, this.dirty, this.volumeState, this.pressedState, this.mutedState, this.lastIndex, this.fadeState, this.overlayState, this.bottomIndex, this.topIndex, this.rightIndex, this.leftIndex, this.modeState, this.map, this.lineTotal, ((Integer)value).intValue());
            break;
         case 2:
            result = LyricPreviewActivityKt.setLyricDisplayMode(this.preferences, this.pageIndex, this.owner, this.pendingState, this.onDismiss, this.draftState, this.enabled, this.items, this.onSelect, this.navigator, this.expanded, this.visible, this.listState, this.count, this.active, this.selectionState, this.rowIndex, this.headerState, this.titleState, this.extraState, this.scrollOffset, this.pointerIndex, this.playState, this.lineCount, this.windowState, this.startIndex, this.endIndex, this.focusIndex, this.dirty, this.volumeState, this.pressedState, this.mutedState, this.lastIndex, this.fadeState, this.overlayState, this.bottomIndex, this.topIndex, this.rightIndex, this.leftIndex, this.modeState, this.map, this.lineTotal, ((Integer)value).intValue());
            break;
         // Every index outside 0 to 2, negatives included, focuses the line.
         default:
            result = LyricPreviewActivityKt.setFontWeight(this.preferences, this.pageIndex, this.owner, this.pendingState, this.onDismiss, this.draftState, this.enabled, this.items, this.onSelect, this.navigator, this.expanded, this.visible, this.listState, this.count, this.active, this.selectionState, this.rowIndex, this.headerState, this.titleState, this.extraState, this.scrollOffset, this.pointerIndex, this.playState, this.lineCount, this.windowState, this.startIndex, this.endIndex, this.focusIndex, this.dirty, this.volumeState, this.pressedState, this.mutedState, this.lastIndex, this.fadeState, this.overlayState, this.bottomIndex, this.topIndex, this.rightIndex, this.leftIndex, this.modeState, this.map, this.lineTotal, ((Integer)value).intValue());
      }

      return result;
   }
}
