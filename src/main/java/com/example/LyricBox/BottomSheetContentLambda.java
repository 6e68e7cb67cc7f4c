/*
 * Stores a bottom sheet's title, type, action, modifier and items, plus two captured ints, and
 * later runs as Compose content that takes a Composer and an int. When classId is 0, invoke calls
 * sheetContent. Any other value calls sheetContentEarlyReturn. Both targets get the captured
 * values in the same order, followed by the two invoke arguments.
 */
package com.example.LyricBox;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BottomSheetContentLambda implements Function2 {

    /**
     * Set once at construction, so a given instance always routes to the same one of the two
     * targets.
     */
    public final int classId;
    public final List items;
    public final Modifier modifier;
    public final SheetType sheetType;
    public final Function0 action;
    public final String title;
    public final int changed;
    public final int defaults;

    public BottomSheetContentLambda(String title, SheetType sheetType, Function0 action, Modifier modifier, List items, int changed, int defaults, int classId) {
        this.classId = classId;
        this.title = title;
        this.sheetType = sheetType;
        this.action = action;
        this.modifier = modifier;
        this.items = items;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a Composer and obj2 a non-null Integer, or the cast throws
        // ClassCastException or the unboxing throws NullPointerException.
        switch (this.classId) {
            case 0:
                return BottomSheetDemoActivityKt.sheetContent(this.title, this.sheetType, this.action, this.modifier, this.items, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return BottomSheetDemoActivityKt.sheetContentEarlyReturn(this.title, this.sheetType, this.action, this.modifier, this.items, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
