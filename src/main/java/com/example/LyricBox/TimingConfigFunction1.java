/*
 * Builds an Integer-driven callback that mirrors BooleanSwitchFunction1. The constructor captures
 * values in the same order, except that the second slot holds a MutableIntState. Each invoke
 * unboxes the incoming integer and hands it, after the captured values, to the setting handler
 * that the fixed caseIndex selects. One instance therefore always drives one setting, and separate
 * instances built from the same holders can serve the other settings. The class keeps no state
 * beyond these references, so whatever a handler writes into a holder is seen by every other user
 * of that holder.
 */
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
   /**
    * Set from the last constructor argument; for example, caseIndex 2 makes
    * invoke(Integer.valueOf(1)) call setLyricDisplayMode with 1 as its final argument.
    */
   public final int caseIndex;
   /**
    * The primitive fields lyricLayerVisible, lyricBlurPreferenceEnabled, isLyricLoading,
    * useSidePanelLayout, useWatchPlaybackLayout, lyricTargetScrollOffset and
    * landscapeLeadingPlaceholderCount are fixed
    * when the object is built. The state-holder fields keep references, so handlers read whatever
    * those holders contain at invoke time.
    */
   public final boolean lyricLayerVisible;
   public final boolean lyricBlurPreferenceEnabled;
   public final MutableState lyricsContentReady;
   public final MutableState autoScrollJob;
   public final MutableState isLyricBlurEnabled;
   /**
    * Stored uncalled, so the handler gets whatever position the function reports when the handler
    * calls it, not the position at construction.
    */
   public final Function0 getCurrentPosition;
   public final Function1 onSeekTo;
   public final LazyListState lazyListState;
   public final SnapshotStateMap measuredLyricItemHeights;
   public final MutableIntState manualAutoScrollSpringPlacementTargetIndex;
   public final int lyricTargetScrollOffset;
   /**
    * Handed to the handler as is; nothing is launched in it here.
    */
   public final CoroutineScope coroutineScope;
   public final MutableIntState lastAutoScrollHandledCandidateIndex;
   public final MutableIntState lastSkippedScrollIndex;
   public final MutableIntState manualRenderAnchorIndex;
   public final MutableIntState seekRenderAnchorIndex;
   public final int landscapeLeadingPlaceholderCount;
   /**
    * Stored by reference and not copied, so later changes made to the same list object reach the
    * handler.
    */
   public final List processedLyricLines;
   public final MutableState hidePlayedLinesDuringInitialBuild;
   public final MutableState isUserScrolling;
   public final MutableIntState landscapePlaybackViewMode;
   public final MutableState manualLyricScrollSinceLastAutoScroll;
   public final TimingNavigator lineNavigator;
   /**
    * Copied at construction, so if loading ends afterwards the handler still gets the earlier
    * value; a fresh value needs a new instance.
    */
   public final boolean isLyricLoading;
   public final boolean useSidePanelLayout;
   public final MutableIntState seekImmediateRenderAnchorIndex;
   public final MutableIntState initialBuildTargetIndex;
   public final MutableIntState lastAutoScrolledIndex;
   public final MutableIntState lyricFastJumpRevealAnchorIndex;
   public final MutableState currentTime;
   public final SharedPreferences preferences;
   public final MutableState manualLyricBrowseRestoreJob;
   public final MutableIntState pendingAutoScrollIndex;
   public final MutableIntState autoScrollRunningTarget;
   public final MutableState manualLyricBrowseModeActive;
   public final MutableState reloadJob;
   /**
    * Sent to every handler in second position; BooleanSwitchFunction1 holds a generic MutableState
    * in that slot, so the two classes' argument lists are not interchangeable.
    */
   public final MutableIntState settingState;
   public final MutableState scrollJob;
   public final boolean useWatchPlaybackLayout;
   public final LyricRenderWindowState lyricRenderWindowState;
   public final MutableState manualAutoScrollSpringPlacementJob;
   public final MutableState manualAutoScrollSpringPlacement;

   /**
    * The parameter order matches all four handlers, not the field declaration order. Many
    * neighbours share a type, such as scrollJob and autoScrollJob, which are both MutableState, so
    * a swap still compiles but passes the wrong holder. Any new value must go in the same position
    * here and in all four calls.
    */
   public TimingConfigFunction1(SharedPreferences preferences, MutableIntState settingState, CoroutineScope coroutineScope, MutableState reloadJob, Function0 getCurrentPosition, MutableState lyricsContentReady, boolean isLyricLoading, List processedLyricLines, Function1 onSeekTo, TimingNavigator lineNavigator, boolean useSidePanelLayout, boolean useWatchPlaybackLayout, LazyListState lazyListState, int lyricTargetScrollOffset, boolean lyricLayerVisible, MutableState hidePlayedLinesDuringInitialBuild, MutableIntState initialBuildTargetIndex, MutableState isUserScrolling, MutableState scrollJob, MutableState autoScrollJob, MutableIntState pendingAutoScrollIndex, MutableIntState autoScrollRunningTarget, MutableState currentTime, MutableIntState landscapePlaybackViewMode, LyricRenderWindowState lyricRenderWindowState, MutableIntState lastAutoScrolledIndex, MutableIntState lastAutoScrollHandledCandidateIndex, MutableIntState lastSkippedScrollIndex, boolean lyricBlurPreferenceEnabled, MutableState manualLyricBrowseRestoreJob, MutableState manualLyricBrowseModeActive, MutableState manualLyricScrollSinceLastAutoScroll, MutableIntState manualRenderAnchorIndex, MutableState isLyricBlurEnabled, MutableState manualAutoScrollSpringPlacementJob, MutableIntState manualAutoScrollSpringPlacementTargetIndex, MutableIntState lyricFastJumpRevealAnchorIndex, MutableIntState seekImmediateRenderAnchorIndex, MutableIntState seekRenderAnchorIndex, MutableState manualAutoScrollSpringPlacement, SnapshotStateMap measuredLyricItemHeights, int landscapeLeadingPlaceholderCount, int caseIndex) {
      // Assignments only, with no checks, so null references are stored as is and matter only once
      // a handler uses them.
      this.caseIndex = caseIndex;
      this.preferences = preferences;
      this.settingState = settingState;
      this.coroutineScope = coroutineScope;
      this.reloadJob = reloadJob;
      this.getCurrentPosition = getCurrentPosition;
      this.lyricsContentReady = lyricsContentReady;
      this.isLyricLoading = isLyricLoading;
      this.processedLyricLines = processedLyricLines;
      this.onSeekTo = onSeekTo;
      this.lineNavigator = lineNavigator;
      this.useSidePanelLayout = useSidePanelLayout;
      this.useWatchPlaybackLayout = useWatchPlaybackLayout;
      this.lazyListState = lazyListState;
      this.lyricTargetScrollOffset = lyricTargetScrollOffset;
      this.lyricLayerVisible = lyricLayerVisible;
      this.hidePlayedLinesDuringInitialBuild = hidePlayedLinesDuringInitialBuild;
      this.initialBuildTargetIndex = initialBuildTargetIndex;
      this.isUserScrolling = isUserScrolling;
      this.scrollJob = scrollJob;
      this.autoScrollJob = autoScrollJob;
      this.pendingAutoScrollIndex = pendingAutoScrollIndex;
      this.autoScrollRunningTarget = autoScrollRunningTarget;
      this.currentTime = currentTime;
      this.landscapePlaybackViewMode = landscapePlaybackViewMode;
      this.lyricRenderWindowState = lyricRenderWindowState;
      this.lastAutoScrolledIndex = lastAutoScrolledIndex;
      this.lastAutoScrollHandledCandidateIndex = lastAutoScrollHandledCandidateIndex;
      this.lastSkippedScrollIndex = lastSkippedScrollIndex;
      this.lyricBlurPreferenceEnabled = lyricBlurPreferenceEnabled;
      this.manualLyricBrowseRestoreJob = manualLyricBrowseRestoreJob;
      this.manualLyricBrowseModeActive = manualLyricBrowseModeActive;
      this.manualLyricScrollSinceLastAutoScroll = manualLyricScrollSinceLastAutoScroll;
      this.manualRenderAnchorIndex = manualRenderAnchorIndex;
      this.isLyricBlurEnabled = isLyricBlurEnabled;
      this.manualAutoScrollSpringPlacementJob = manualAutoScrollSpringPlacementJob;
      this.manualAutoScrollSpringPlacementTargetIndex = manualAutoScrollSpringPlacementTargetIndex;
      this.lyricFastJumpRevealAnchorIndex = lyricFastJumpRevealAnchorIndex;
      this.seekImmediateRenderAnchorIndex = seekImmediateRenderAnchorIndex;
      this.seekRenderAnchorIndex = seekRenderAnchorIndex;
      this.manualAutoScrollSpringPlacement = manualAutoScrollSpringPlacement;
      this.measuredLyricItemHeights = measuredLyricItemHeights;
      this.landscapeLeadingPlaceholderCount = landscapeLeadingPlaceholderCount;
   }

   /**
    * The value arrives boxed. Because Java evaluates every argument before the call, a null throws
    * NullPointerException and a non-Integer throws ClassCastException before any handler is
    * entered.
    */
   @Override
   public final Object invoke(Object value) {
      // Holds whatever the handler returns, which is handed back without inspection.
      Object result;
      // Branching on the fixed index at each call, rather than storing a handler reference, lets
      // one class serve all four settings.
      switch (this.caseIndex) {
         case 0:
            // For example, invoke(Integer.valueOf(3)) with caseIndex 0 calls
            // setTranslationFontSizeMode with the captured values followed by 3. No range check
            // happens here, so any int reaches the handler.
            result = LyricPreviewActivityKt.setTranslationFontSizeMode(this.preferences, this.settingState, this.coroutineScope, this.reloadJob, this.getCurrentPosition, this.lyricsContentReady, this.isLyricLoading, this.processedLyricLines, this.onSeekTo, this.lineNavigator, this.useSidePanelLayout, this.useWatchPlaybackLayout, this.lazyListState, this.lyricTargetScrollOffset, this.lyricLayerVisible, this.hidePlayedLinesDuringInitialBuild, this.initialBuildTargetIndex, this.isUserScrolling, this.scrollJob, this.autoScrollJob, this.pendingAutoScrollIndex, this.autoScrollRunningTarget, this.currentTime, this.landscapePlaybackViewMode, this.lyricRenderWindowState, this.lastAutoScrolledIndex, this.lastAutoScrollHandledCandidateIndex, this.lastSkippedScrollIndex, this.lyricBlurPreferenceEnabled, this.manualLyricBrowseRestoreJob, this.manualLyricBrowseModeActive, this.manualLyricScrollSinceLastAutoScroll, this.manualRenderAnchorIndex, this.isLyricBlurEnabled, this.manualAutoScrollSpringPlacementJob, this.manualAutoScrollSpringPlacementTargetIndex, this.lyricFastJumpRevealAnchorIndex, this.seekImmediateRenderAnchorIndex, this.seekRenderAnchorIndex, this.manualAutoScrollSpringPlacement, this.measuredLyricItemHeights, this.landscapeLeadingPlaceholderCount, ((Integer)value).intValue());
            break;
         case 1:
            // The argument list is the same as in case 0 and only the target handler changes, so
            // when one handler's signature changes, all four calls must be kept in step.
            result = LyricPreviewActivityKt.setTransliterationPosition(this.preferences, this.settingState, this.coroutineScope, this.reloadJob, this.getCurrentPosition, this.lyricsContentReady, this.isLyricLoading, this.processedLyricLines, this.onSeekTo, this.lineNavigator, this.useSidePanelLayout, this.useWatchPlaybackLayout, this.lazyListState, this.lyricTargetScrollOffset, this.lyricLayerVisible, this.hidePlayedLinesDuringInitialBuild, this.initialBuildTargetIndex, this.isUserScrolling, this.scrollJob, this.autoScrollJob, this.pendingAutoScrollIndex, this.autoScrollRunningTarget, this.currentTime, this.landscapePlaybackViewMode, this.lyricRenderWindowState, this.lastAutoScrolledIndex, this.lastAutoScrollHandledCandidateIndex, this.lastSkippedScrollIndex, this.lyricBlurPreferenceEnabled, this.manualLyricBrowseRestoreJob, this.manualLyricBrowseModeActive, this.manualLyricScrollSinceLastAutoScroll, this.manualRenderAnchorIndex, this.isLyricBlurEnabled, this.manualAutoScrollSpringPlacementJob, this.manualAutoScrollSpringPlacementTargetIndex, this.lyricFastJumpRevealAnchorIndex, this.seekImmediateRenderAnchorIndex, this.seekRenderAnchorIndex, this.manualAutoScrollSpringPlacement, this.measuredLyricItemHeights, this.landscapeLeadingPlaceholderCount, ((Integer)value).intValue());
            break;
         case 2:
            // Gets the same captured values as the other branches, so a display-mode change here
            // can see the same scroll holders and jobs the other settings use.
            result = LyricPreviewActivityKt.setLyricDisplayMode(this.preferences, this.settingState, this.coroutineScope, this.reloadJob, this.getCurrentPosition, this.lyricsContentReady, this.isLyricLoading, this.processedLyricLines, this.onSeekTo, this.lineNavigator, this.useSidePanelLayout, this.useWatchPlaybackLayout, this.lazyListState, this.lyricTargetScrollOffset, this.lyricLayerVisible, this.hidePlayedLinesDuringInitialBuild, this.initialBuildTargetIndex, this.isUserScrolling, this.scrollJob, this.autoScrollJob, this.pendingAutoScrollIndex, this.autoScrollRunningTarget, this.currentTime, this.landscapePlaybackViewMode, this.lyricRenderWindowState, this.lastAutoScrolledIndex, this.lastAutoScrollHandledCandidateIndex, this.lastSkippedScrollIndex, this.lyricBlurPreferenceEnabled, this.manualLyricBrowseRestoreJob, this.manualLyricBrowseModeActive, this.manualLyricScrollSinceLastAutoScroll, this.manualRenderAnchorIndex, this.isLyricBlurEnabled, this.manualAutoScrollSpringPlacementJob, this.manualAutoScrollSpringPlacementTargetIndex, this.lyricFastJumpRevealAnchorIndex, this.seekImmediateRenderAnchorIndex, this.seekRenderAnchorIndex, this.manualAutoScrollSpringPlacement, this.measuredLyricItemHeights, this.landscapeLeadingPlaceholderCount, ((Integer)value).intValue());
            break;
         // Every index outside 0 to 2, negatives included, sets the font weight.
         default:
            // Reached with caseIndex 3 and any other unlisted value; for example, caseIndex 3 with
            // invoke(2) passes 2 as the final argument.
            result = LyricPreviewActivityKt.setFontWeight(this.preferences, this.settingState, this.coroutineScope, this.reloadJob, this.getCurrentPosition, this.lyricsContentReady, this.isLyricLoading, this.processedLyricLines, this.onSeekTo, this.lineNavigator, this.useSidePanelLayout, this.useWatchPlaybackLayout, this.lazyListState, this.lyricTargetScrollOffset, this.lyricLayerVisible, this.hidePlayedLinesDuringInitialBuild, this.initialBuildTargetIndex, this.isUserScrolling, this.scrollJob, this.autoScrollJob, this.pendingAutoScrollIndex, this.autoScrollRunningTarget, this.currentTime, this.landscapePlaybackViewMode, this.lyricRenderWindowState, this.lastAutoScrolledIndex, this.lastAutoScrollHandledCandidateIndex, this.lastSkippedScrollIndex, this.lyricBlurPreferenceEnabled, this.manualLyricBrowseRestoreJob, this.manualLyricBrowseModeActive, this.manualLyricScrollSinceLastAutoScroll, this.manualRenderAnchorIndex, this.isLyricBlurEnabled, this.manualAutoScrollSpringPlacementJob, this.manualAutoScrollSpringPlacementTargetIndex, this.lyricFastJumpRevealAnchorIndex, this.seekImmediateRenderAnchorIndex, this.seekRenderAnchorIndex, this.manualAutoScrollSpringPlacement, this.measuredLyricItemHeights, this.landscapeLeadingPlaceholderCount, ((Integer)value).intValue());
      }

      // Returned as Object because Kotlin's Function1 declares invoke that way, so the result
      // passes through without conversion.
      return result;
   }
}
