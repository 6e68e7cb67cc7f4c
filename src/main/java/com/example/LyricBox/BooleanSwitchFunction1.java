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
 * One-argument callback taking a Boolean. It forwards the same 42 captured values, plus that flag
 * last, to setShowTranslation for case 0 or setShowTransliteration for any other index.
 */
public final class BooleanSwitchFunction1 implements Function1 {
   public final int caseIndex;
   /**
    * The primitive fields active, dirty, enabled, expanded, visible, count and lineTotal are fixed
    * at construction. State holders are shared references, so their current contents are read at
    * invoke time.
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
   public final MutableIntState pageIndex;
   public final MutableState draftState2;
   public final MutableState pendingState;
   public final SharedPreferences preferences;
   public final MutableState volumeState;
   public final MutableIntState scrollOffset;
   public final MutableIntState pointerIndex;
   public final MutableState pressedState;
   public final MutableState sheetState;
   public final boolean visible;
   public final LyricRenderWindowState windowState;
   public final MutableState titleState;
   public final MutableIntState startIndex;
   public final MutableIntState topIndex;
   public final MutableState overlayState;
   public final MutableState modeState;

   /**
    * Parameter order matches both handlers, not field declaration order. draftState and
    * draftState2 are separate holders of the same type, as are many neighbours, so swapping them
    * still compiles but hands the handlers the wrong state. Any added value must go in the same
    * position in this constructor and both calls.
    */
   public BooleanSwitchFunction1(SharedPreferences preferences, MutableState draftState, CoroutineScope owner, MutableState pendingState, Function0 onDismiss, MutableState draftState2, boolean enabled, List items, Function1 onSelect, TimingNavigator navigator, boolean expanded, boolean visible, LazyListState listState, int count, boolean active, MutableState selectionState, MutableIntState pageIndex, MutableState sheetState, MutableState headerState, MutableState titleState, MutableIntState scrollOffset, MutableIntState pointerIndex, MutableState extraState, MutableIntState lineCount, LyricRenderWindowState windowState, MutableIntState startIndex, MutableIntState endIndex, MutableIntState focusIndex, boolean dirty, MutableState volumeState, MutableState pressedState, MutableState mutedState, MutableIntState lastIndex, MutableState fadeState, MutableState overlayState, MutableIntState bottomIndex, MutableIntState topIndex, MutableIntState rightIndex, MutableIntState leftIndex, MutableState modeState, SnapshotStateMap map, int lineTotal, int caseIndex) {
      this.caseIndex = caseIndex;
      this.preferences = preferences;
      this.draftState = draftState;
      this.owner = owner;
      this.pendingState = pendingState;
      this.onDismiss = onDismiss;
      this.draftState2 = draftState2;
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
      this.pageIndex = pageIndex;
      this.sheetState = sheetState;
      this.headerState = headerState;
      this.titleState = titleState;
      this.scrollOffset = scrollOffset;
      this.pointerIndex = pointerIndex;
      this.extraState = extraState;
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
      // The argument is unboxed with booleanValue(). A null throws NullPointerException, and a
      // non-Boolean throws ClassCastException.
      switch (this.caseIndex) {
         case 0:
            // Both calls pass identical arguments in identical order and differ only in the target
            // method.
            result = LyricPreviewActivityKt.setShowTranslation(this.preferences, this.draftState, this.owner, this.pendingState, this.onDismiss, this.draftState2, this.enabled, this.items, this.onSelect, this.navigator, this.expanded, this.visible, this.listState, this.count, this.active, this.selectionState, this.pageIndex, this.sheetState, this.headerState, this.titleState, this.scrollOffset, this.pointerIndex, this.extraState, this.lineCount, this.windowState, this.startIndex, this.endIndex, this.focusIndex, this.dirty, this.volumeState, this.pressedState, this.mutedState, this.lastIndex, this.fadeState, this.overlayState, this.bottomIndex, this.topIndex, this.rightIndex, this.leftIndex, this.modeState, this.map, this.lineTotal, ((Boolean)value).booleanValue());
            break;
         default:
            result = LyricPreviewActivityKt.setShowTransliteration(this.preferences, this.draftState, this.owner, this.pendingState, this.onDismiss, this.draftState2, this.enabled, this.items, this.onSelect, this.navigator, this.expanded, this.visible, this.listState, this.count, this.active, this.selectionState, this.pageIndex, this.sheetState, this.headerState, this.titleState, this.scrollOffset, this.pointerIndex, this.extraState, this.lineCount, this.windowState, this.startIndex, this.endIndex, this.focusIndex, this.dirty, this.volumeState, this.pressedState, this.mutedState, this.lastIndex, this.fadeState, this.overlayState, this.bottomIndex, this.topIndex, this.rightIndex, this.leftIndex, this.modeState, this.map, this.lineTotal, ((Boolean)value).booleanValue());
      }

      return result;
   }
}
