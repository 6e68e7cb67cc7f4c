/*
 * Captures the lyric preview's preferences, layout flags and scroll state so that a one-argument
 * Float callback can call setFontSize or setTransliterationFontSize with all of it. The plain
 * booleans and ints are fixed at construction. The MutableState, MutableIntState and
 * MutableFloatState fields are references, so the setter works on their current contents at invoke
 * time. Nothing here reads or changes any field beyond passing it on.
 */
package com.example.LyricBox;

import android.content.SharedPreferences;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

/**
 * One-argument callback taking a Float. Both targets get the same forty-two stored values in the
 * same positional order, followed by the unboxed float. Any caseIndex other than 0 goes to
 * setTransliterationFontSize.
 */
public final class LyricPreviewFloatLambda implements Function1 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    /**
     * This class only stores and forwards its fields, so what each one means is decided by the two
     * setters.
     */
    public final SharedPreferences preferences;
    /**
     * The setter gets this holder and the new Float separately; which holder it gets is fixed at
     * construction.
     */
    public final MutableFloatState settingState;
    /**
     * The setter receives this scope, so any coroutine started in it follows that scope's lifetime
     * rather than this object's.
     */
    public final CoroutineScope coroutineScope;
    public final MutableState reloadJob;
    /**
     * Handed over uncalled, so the setter decides whether and when to read the position.
     */
    public final Function0 getCurrentPosition;
    public final MutableState lyricsContentReady;
    /**
     * A boolean snapshot taken when the lambda is built; if the value changes afterwards, the
     * setter still receives this old value until a new instance is made.
     */
    public final boolean isLyricLoading;
    /**
     * Raw List stored by reference, so changes made through another reference to the same list are
     * seen by the setter.
     */
    public final List processedLyricLines;
    public final Function1 onSeekTo;
    public final TimingNavigator lineNavigator;
    /**
     * This field and the next are adjacent booleans, so swapping them in a constructor call
     * compiles and silently flips both flags.
     */
    public final boolean useSidePanelLayout;
    public final boolean useWatchPlaybackLayout;
    /**
     * Shared by reference, so the setter acts on the list state the caller supplied, not a copy.
     */
    public final LazyListState lazyListState;
    /**
     * Another plain boolean fixed at construction, unlike the MutableState fields around it.
     */
    public final boolean lyricLayerVisible;
    public final MutableState hidePlayedLinesDuringInitialBuild;
    public final MutableIntState initialBuildTargetIndex;
    /**
     * Like the other MutableState fields, this holder's value can be read and replaced by the
     * setter; replacing the holder itself needs a new instance.
     */
    public final MutableState isUserScrolling;
    public final MutableState scrollJob;
    public final MutableState autoScrollJob;
    /**
     * MutableIntState holders keep an int without boxing; as with the others, the reference is
     * fixed but the int inside can change.
     */
    public final MutableIntState pendingAutoScrollIndex;
    public final MutableIntState autoScrollRunningTarget;
    public final MutableState currentTime;
    public final MutableIntState landscapePlaybackViewMode;
    public final LyricRenderWindowState lyricRenderWindowState;
    public final MutableIntState lastAutoScrolledIndex;
    public final MutableIntState lastAutoScrollHandledCandidateIndex;
    public final MutableIntState lastSkippedScrollIndex;
    /**
     * A plain boolean, distinct from isLyricBlurEnabled, which is a MutableState holder; both are
     * forwarded, at positions twenty-nine and thirty-four.
     */
    public final boolean lyricBlurPreferenceEnabled;
    public final MutableState manualLyricBrowseRestoreJob;
    public final MutableState manualLyricBrowseModeActive;
    public final MutableState manualLyricScrollSinceLastAutoScroll;
    public final MutableIntState manualRenderAnchorIndex;
    public final MutableState isLyricBlurEnabled;
    public final MutableState manualAutoScrollSpringPlacementJob;
    public final MutableIntState manualAutoScrollSpringPlacementTargetIndex;
    public final MutableIntState lyricFastJumpRevealAnchorIndex;
    public final MutableIntState seekImmediateRenderAnchorIndex;
    public final MutableIntState seekRenderAnchorIndex;
    public final MutableState manualAutoScrollSpringPlacement;
    /**
     * Snapshot map shared by reference, so entries the setter adds or removes are visible to every
     * holder of the map.
     */
    public final SnapshotStateMap measuredLyricItemHeights;
    /**
     * Plain int copied at construction, so a later change by the caller does not reach this
     * lambda.
     */
    public final int landscapeLeadingPlaceholderCount;
    /**
     * Declared last but taken and forwarded fourteenth. With landscapeLeadingPlaceholderCount and
     * caseIndex it is one of three int parameters, so mixing them up still compiles.
     */
    public final int lyricTargetScrollOffset;

    /**
     * Arguments are positional and several share a type, so a reordering here still compiles. The
     * fields are assigned in a different order from their declarations; what matters is that each
     * value lands in the slot its target reads. The last int is caseIndex.
     */
    public LyricPreviewFloatLambda(SharedPreferences preferences, MutableFloatState settingState, CoroutineScope coroutineScope, MutableState reloadJob, Function0 getCurrentPosition, MutableState lyricsContentReady, boolean isLyricLoading, List processedLyricLines, Function1 onSeekTo, TimingNavigator lineNavigator, boolean useSidePanelLayout, boolean useWatchPlaybackLayout, LazyListState lazyListState, int lyricTargetScrollOffset, boolean lyricLayerVisible, MutableState hidePlayedLinesDuringInitialBuild, MutableIntState initialBuildTargetIndex, MutableState isUserScrolling, MutableState scrollJob, MutableState autoScrollJob, MutableIntState pendingAutoScrollIndex, MutableIntState autoScrollRunningTarget, MutableState currentTime, MutableIntState landscapePlaybackViewMode, LyricRenderWindowState lyricRenderWindowState, MutableIntState lastAutoScrolledIndex, MutableIntState lastAutoScrollHandledCandidateIndex, MutableIntState lastSkippedScrollIndex, boolean lyricBlurPreferenceEnabled, MutableState manualLyricBrowseRestoreJob, MutableState manualLyricBrowseModeActive, MutableState manualLyricScrollSinceLastAutoScroll, MutableIntState manualRenderAnchorIndex, MutableState isLyricBlurEnabled, MutableState manualAutoScrollSpringPlacementJob, MutableIntState manualAutoScrollSpringPlacementTargetIndex, MutableIntState lyricFastJumpRevealAnchorIndex, MutableIntState seekImmediateRenderAnchorIndex, MutableIntState seekRenderAnchorIndex, MutableState manualAutoScrollSpringPlacement, SnapshotStateMap measuredLyricItemHeights, int landscapeLeadingPlaceholderCount, int caseIndex) {
        // Final like every other field, so one instance always calls the same setter.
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

    @Override
    public final Object invoke(Object obj) {
        // Both branches pass the fields in the same order, so a new field must go into both calls
        // at the same position.
        switch (this.caseIndex) {
            case 0:
                // The argument is cast to Float and unboxed before the setter runs, so a non-Float
                // throws ClassCastException and a null throws NullPointerException.
                return LyricPreviewActivityKt.setFontSize(this.preferences, this.settingState, this.coroutineScope, this.reloadJob, this.getCurrentPosition, this.lyricsContentReady, this.isLyricLoading, this.processedLyricLines, this.onSeekTo, this.lineNavigator, this.useSidePanelLayout, this.useWatchPlaybackLayout, this.lazyListState, this.lyricTargetScrollOffset, this.lyricLayerVisible, this.hidePlayedLinesDuringInitialBuild, this.initialBuildTargetIndex, this.isUserScrolling, this.scrollJob, this.autoScrollJob, this.pendingAutoScrollIndex, this.autoScrollRunningTarget, this.currentTime, this.landscapePlaybackViewMode, this.lyricRenderWindowState, this.lastAutoScrolledIndex, this.lastAutoScrollHandledCandidateIndex, this.lastSkippedScrollIndex, this.lyricBlurPreferenceEnabled, this.manualLyricBrowseRestoreJob, this.manualLyricBrowseModeActive, this.manualLyricScrollSinceLastAutoScroll, this.manualRenderAnchorIndex, this.isLyricBlurEnabled, this.manualAutoScrollSpringPlacementJob, this.manualAutoScrollSpringPlacementTargetIndex, this.lyricFastJumpRevealAnchorIndex, this.seekImmediateRenderAnchorIndex, this.seekRenderAnchorIndex, this.manualAutoScrollSpringPlacement, this.measuredLyricItemHeights, this.landscapeLeadingPlaceholderCount, ((Float) obj).floatValue());
            default:
                // The argument list is identical to case 0 and only the target differs, so
                // caseIndex alone decides between the two setters.
                return LyricPreviewActivityKt.setTransliterationFontSize(this.preferences, this.settingState, this.coroutineScope, this.reloadJob, this.getCurrentPosition, this.lyricsContentReady, this.isLyricLoading, this.processedLyricLines, this.onSeekTo, this.lineNavigator, this.useSidePanelLayout, this.useWatchPlaybackLayout, this.lazyListState, this.lyricTargetScrollOffset, this.lyricLayerVisible, this.hidePlayedLinesDuringInitialBuild, this.initialBuildTargetIndex, this.isUserScrolling, this.scrollJob, this.autoScrollJob, this.pendingAutoScrollIndex, this.autoScrollRunningTarget, this.currentTime, this.landscapePlaybackViewMode, this.lyricRenderWindowState, this.lastAutoScrolledIndex, this.lastAutoScrollHandledCandidateIndex, this.lastSkippedScrollIndex, this.lyricBlurPreferenceEnabled, this.manualLyricBrowseRestoreJob, this.manualLyricBrowseModeActive, this.manualLyricScrollSinceLastAutoScroll, this.manualRenderAnchorIndex, this.isLyricBlurEnabled, this.manualAutoScrollSpringPlacementJob, this.manualAutoScrollSpringPlacementTargetIndex, this.lyricFastJumpRevealAnchorIndex, this.seekImmediateRenderAnchorIndex, this.seekRenderAnchorIndex, this.manualAutoScrollSpringPlacement, this.measuredLyricItemHeights, this.landscapeLeadingPlaceholderCount, ((Float) obj).floatValue());
        }
    }
}
