/*
 * Packs the captured arguments of one of two composable bodies into sixteen shared Object slots
 * and, when invoked with a scope, a Composer and an int, casts them back and calls the matching
 * screen function. Kind 0 calls renderMasterSwitchRow with a LazyItemScope; kind 1 calls
 * renderTimingSheetContent with a ColumnScope. The two constructors fill the slots with different
 * types, so invoke must unpack each kind exactly as its constructor packed it.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;
import androidx.compose.ui.unit.Density;

import com.example.LyricBox.DesktopLyricsSettingsActivityKt;
import com.example.LyricBox.LyricTimingActivityKt;
import com.example.LyricBox.UndoRedoManager;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ScreenContentLambda2 implements Function3 {
    public final Object alphaState;
    /**
     * Typed MutableState because both kinds store a MutableState here, as does columnState; the
     * other slots vary in type by kind.
     */
    public final MutableState anchorState;
    public final Object context;
    public final Object titleState;
    public final Object visibleState;
    public final Object indexState;
    public final Object heightState;
    public final Object controller;
    public final Object offsetState;
    public final Object dragState;
    public final Object widthState;
    public final MutableState columnState;
    public final Object scrollState;
    public final Object sliderState;
    public final Object drawerState;
    public final Object showState;
    /**
     * Either 0 or 1, fixed by the constructor; invoke treats any non-zero value as kind 1.
     */
    public final int kind;

    /**
     * Kind 0: context and controller hold the Context and IntentLauncher; the remaining slots hold
     * mutable states, with dragState the only float state.
     */
    public ScreenContentLambda2(Context context2, IntentLauncher intentLauncher, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableIntState mutableIntState, MutableFloatState mutableFloatState, MutableIntState mutableIntState2, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableIntState mutableIntState3, MutableIntState mutableIntState4, MutableIntState mutableIntState5, MutableIntState mutableIntState6) {
        this.kind = 0;
        this.context = context2;
        this.controller = intentLauncher;
        this.anchorState = mutableState;
        this.columnState = mutableState2;
        this.scrollState = mutableState3;
        this.offsetState = mutableIntState;
        this.dragState = mutableFloatState;
        this.sliderState = mutableIntState2;
        this.heightState = mutableState4;
        this.showState = mutableState5;
        this.widthState = mutableState6;
        this.drawerState = mutableState7;
        this.indexState = mutableIntState3;
        this.visibleState = mutableIntState4;
        this.titleState = mutableIntState5;
        this.alphaState = mutableIntState6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // obj is cast to LazyItemScope and obj3 is unboxed from Integer, so it must be a
                // non-null Integer.
                return DesktopLyricsSettingsActivityKt.renderMasterSwitchRow((Context) this.context, (IntentLauncher) this.controller, this.anchorState, this.columnState, (MutableState) this.scrollState, (MutableIntState) this.offsetState, (MutableFloatState) this.dragState, (MutableIntState) this.sliderState, (MutableState) this.heightState, (MutableState) this.showState, (MutableState) this.widthState, (MutableState) this.drawerState, (MutableIntState) this.indexState, (MutableIntState) this.visibleState, (MutableIntState) this.titleState, (MutableIntState) this.alphaState, (LazyItemScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                // Kind 1 reads the same slots as other types: context, visibleState and dragState
                // as Function1, indexState as the String, and obj as a ColumnScope.
                return LyricTimingActivityKt.renderTimingSheetContent((Function1) this.context, (List) this.controller, (Set) this.scrollState, (Scope) this.heightState, (SheetState) this.showState, (Function0) this.widthState, (NestedScrollConnection) this.drawerState, (LazyListState) this.offsetState, (Density) this.sliderState, this.anchorState, (String) this.indexState, this.columnState, (Function1) this.visibleState, (UndoRedoManager) this.titleState, (Function0) this.alphaState, (Function1) this.dragState, (ColumnScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }

    /**
     * Kind 1: functions, collections, sheet and list state, density and an UndoRedoManager share
     * the slots; titleState holds the UndoRedoManager and heightState the Scope.
     */
    public ScreenContentLambda2(Function1 function1, List list, Set set, Scope scope, SheetState sheetState, Function0 function0, NestedScrollConnection nestedScrollConnection, LazyListState lazyListState, Density density, MutableState mutableState, String str, MutableState mutableState2, Function1 function12, UndoRedoManager undoRedoManager, Function0 function02, Function1 function13) {
        this.kind = 1;
        this.context = function1;
        this.controller = list;
        this.scrollState = set;
        this.heightState = scope;
        this.showState = sheetState;
        this.widthState = function0;
        this.drawerState = nestedScrollConnection;
        this.offsetState = lazyListState;
        this.sliderState = density;
        this.anchorState = mutableState;
        this.indexState = str;
        this.columnState = mutableState2;
        this.visibleState = function12;
        this.titleState = undoRedoManager;
        this.alphaState = function02;
        this.dragState = function13;
    }
}
