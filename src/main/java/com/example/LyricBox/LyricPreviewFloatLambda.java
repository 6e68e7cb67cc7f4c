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
     * All fields are final and hold references to state holders. invoke writes none of them, so
     * each call passes whatever the holders contain at that moment.
     */
    public final SharedPreferences preferences;
    public final MutableFloatState floatState;
    public final CoroutineScope scope;
    public final MutableState panelState;
    public final Function0 onReset;
    public final MutableState selectionState;
    public final boolean enabled;
    public final List items;
    public final Function1 onChange;
    public final TimingNavigator navigator;
    public final boolean visibleFlag;
    public final boolean compactFlag;
    public final LazyListState listState;
    public final boolean expandedFlag;
    public final MutableState textState;
    public final MutableIntState intState;
    public final MutableState titleState;
    public final MutableState subtitleState;
    public final MutableState visibleState;
    public final MutableIntState countState;
    public final MutableIntState offsetState;
    public final MutableState labelState;
    public final MutableIntState heightState;
    public final LyricRenderWindowState renderWindow;
    public final MutableIntState startState;
    public final MutableIntState endState;
    public final MutableIntState lineState;
    public final boolean lockedFlag;
    public final MutableState draftState;
    public final MutableState editState;
    public final MutableState anchorState;
    public final MutableIntState pageState;
    public final MutableState selectedState;
    public final MutableState hoverState;
    public final MutableIntState firstState;
    public final MutableIntState secondState;
    public final MutableIntState thirdState;
    public final MutableIntState fourthState;
    public final MutableState ownerState;
    public final SnapshotStateMap cache;
    public final int mode;
    public final int index;

    /**
     * Arguments are positional and several share a type, so a reordering here still compiles. The
     * fields are assigned in a different order from their declarations; what matters is that each
     * value lands in the slot its target reads. The int i is kept as index, i2 as mode and the
     * last int, i3, as caseIndex.
     */
    public LyricPreviewFloatLambda(SharedPreferences sharedPreferences, MutableFloatState mutableFloatState, CoroutineScope coroutineScope, MutableState mutableState, Function0 function0, MutableState mutableState2, boolean z, List list, Function1 function1, TimingNavigator timingNavigator, boolean z2, boolean z3, LazyListState lazyListState, int i, boolean z4, MutableState mutableState3, MutableIntState mutableIntState, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableIntState mutableIntState2, MutableIntState mutableIntState3, MutableState mutableState7, MutableIntState mutableIntState4, LyricRenderWindowState lyricRenderWindowState, MutableIntState mutableIntState5, MutableIntState mutableIntState6, MutableIntState mutableIntState7, boolean z5, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableIntState mutableIntState8, MutableState mutableState11, MutableState mutableState12, MutableIntState mutableIntState9, MutableIntState mutableIntState10, MutableIntState mutableIntState11, MutableIntState mutableIntState12, MutableState mutableState13, SnapshotStateMap snapshotStateMap, int i2, int i3) {
        this.caseIndex = i3;
        this.preferences = sharedPreferences;
        this.floatState = mutableFloatState;
        this.scope = coroutineScope;
        this.panelState = mutableState;
        this.onReset = function0;
        this.selectionState = mutableState2;
        this.enabled = z;
        this.items = list;
        this.onChange = function1;
        this.navigator = timingNavigator;
        this.visibleFlag = z2;
        this.compactFlag = z3;
        this.listState = lazyListState;
        this.index = i;
        this.expandedFlag = z4;
        this.textState = mutableState3;
        this.intState = mutableIntState;
        this.titleState = mutableState4;
        this.subtitleState = mutableState5;
        this.visibleState = mutableState6;
        this.countState = mutableIntState2;
        this.offsetState = mutableIntState3;
        this.labelState = mutableState7;
        this.heightState = mutableIntState4;
        this.renderWindow = lyricRenderWindowState;
        this.startState = mutableIntState5;
        this.endState = mutableIntState6;
        this.lineState = mutableIntState7;
        this.lockedFlag = z5;
        this.draftState = mutableState8;
        this.editState = mutableState9;
        this.anchorState = mutableState10;
        this.pageState = mutableIntState8;
        this.selectedState = mutableState11;
        this.hoverState = mutableState12;
        this.firstState = mutableIntState9;
        this.secondState = mutableIntState10;
        this.thirdState = mutableIntState11;
        this.fourthState = mutableIntState12;
        this.ownerState = mutableState13;
        this.cache = snapshotStateMap;
        this.mode = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                // The argument list here and in the default branch must stay identical. A field
                // added or moved in one branch alone sends the wrong state to that target. Passing
                // a Double or a null instead of a Float fails at the cast or the unboxing.
                return LyricPreviewActivityKt.setFontSize(this.preferences, this.floatState, this.scope, this.panelState, this.onReset, this.selectionState, this.enabled, this.items, this.onChange, this.navigator, this.visibleFlag, this.compactFlag, this.listState, this.index, this.expandedFlag, this.textState, this.intState, this.titleState, this.subtitleState, this.visibleState, this.countState, this.offsetState, this.labelState, this.heightState, this.renderWindow, this.startState, this.endState, this.lineState, this.lockedFlag, this.draftState, this.editState, this.anchorState, this.pageState, this.selectedState, this.hoverState, this.firstState, this.secondState, this.thirdState, this.fourthState, this.ownerState, this.cache, this.mode, ((Float) obj).floatValue());
            default:
                return LyricPreviewActivityKt.setTransliterationFontSize(this.preferences, this.floatState, this.scope, this.panelState, this.onReset, this.selectionState, this.enabled, this.items, this.onChange, this.navigator, this.visibleFlag, this.compactFlag, this.listState, this.index, this.expandedFlag, this.textState, this.intState, this.titleState, this.subtitleState, this.visibleState, this.countState, this.offsetState, this.labelState, this.heightState, this.renderWindow, this.startState, this.endState, this.lineState, this.lockedFlag, this.draftState, this.editState, this.anchorState, this.pageState, this.selectedState, this.hoverState, this.firstState, this.secondState, this.thirdState, this.fourthState, this.ownerState, this.cache, this.mode, ((Float) obj).floatValue());
        }
    }
}
