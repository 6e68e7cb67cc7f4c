/*
 * Holds every value needed to draw the lyric preview and replays them into one of two composable
 * content functions when Compose calls it with a scope, a Composer and an int. The constructor
 * stores each argument in a field of the same name, and invoke passes them all back out in that
 * same order, then appends its three arguments. When classId is 0, it calls
 * lookaheadPreviewContent with a LookaheadScope, and any other value calls animatedPreviewContent
 * with an AnimatedVisibilityScope. Nothing is computed or checked here; the instance is a fixed
 * snapshot of its arguments.
 */
package com.example.LyricBox;

import android.graphics.Typeface;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.layout.LookaheadScope;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.LayoutDirection;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class LyricPreviewContentLambda implements Function3 {

    /**
     * Set at construction and never changed, so one instance always renders through the same
     * target. The two targets need different scope types for obj, so the caller's scope must match
     * this id, or the cast in invoke throws ClassCastException.
     */
    public final int classId;
    /**
     * The boolean, float, int and long fields copy primitive values taken when the object is
     * built, so later changes to the caller's values reach the targets only through a new
     * instance. The numbered names only mark position in the argument order.
     */
    public final boolean flag1;
    /**
     * These layout inputs, like every object field here, are kept by reference exactly as passed,
     * with no copy and no null check, so a null reaches the target unchanged.
     */
    public final PaddingValues contentPadding;
    public final WindowInsets windowInsets;
    public final boolean flag2;
    public final float floatValue1;
    public final float floatValue2;
    public final LayoutDirection layoutDirection;
    public final float floatValue3;
    public final float floatValue4;
    public final float floatValue5;
    public final float floatValue6;
    public final float floatValue7;
    public final float floatValue8;
    public final boolean flag3;
    public final boolean flag4;
    public final boolean flag5;
    public final boolean flag6;
    public final int intValue1;
    public final List list1;
    public final int intValue2;
    public final boolean flag7;
    public final boolean flag8;
    public final boolean flag9;
    public final boolean flag10;
    public final int intValue3;
    public final boolean flag11;
    public final int intValue4;
    /**
     * Stored by reference, so if this render state object is mutable, changes made after
     * construction are visible to the target when invoke runs.
     */
    public final PreviewLyricPlaybackRenderState renderState;
    public final int intValue5;
    public final long longValue1;
    public final boolean flag12;
    public final int intValue6;
    public final boolean flag13;
    public final float floatValue9;
    public final int intValue7;
    public final boolean flag14;
    public final int intValue8;
    public final int intValue9;
    public final float floatValue10;
    /**
     * Both a Compose FontFamily and an Android Typeface are carried; this class neither relates
     * nor converts them, and hands each to the target in its own position.
     */
    public final FontFamily fontFamily;
    public final Typeface typeface;
    public final int intValue10;
    public final List list2;
    public final long longValue2;
    public final long longValue3;
    public final boolean flag15;
    public final int intValue11;
    public final float floatValue11;
    public final boolean flag16;
    public final boolean flag17;
    public final boolean flag18;
    public final List list3;
    public final float floatValue12;
    public final float floatValue13;
    public final long longValue4;
    public final int intValue12;
    public final long longValue5;
    public final long longValue6;
    /**
     * The caller's own LazyListState object, so any scrolling the target performs through it also
     * changes the caller's list state.
     */
    public final LazyListState listState;
    public final int intValue13;
    public final int intValue14;
    public final int intValue15;
    public final int intValue16;
    public final int intValue17;
    public final long longValue7;
    public final int intValue18;
    public final boolean flag19;
    /**
     * The three sets and two maps are held by reference, not copied, so the target sees their
     * contents as they are at invoke time rather than at construction time.
     */
    public final Set set1;
    public final Set set2;
    public final Set set3;
    public final Map map1;
    public final Map map2;
    public final int intValue19;
    /**
     * Four callbacks are forwarded, two Function2 and two Function1. None of them is called here;
     * they are only handed to the target.
     */
    public final Function2 callback1;
    public final Function1 callback2;
    public final boolean flag20;
    public final boolean flag21;
    public final int intValue20;
    public final int intValue21;
    public final boolean flag22;
    public final boolean flag23;
    public final boolean flag24;
    public final boolean flag25;
    public final boolean flag26;
    public final boolean flag27;
    public final boolean flag28;
    public final List list4;
    public final boolean flag29;
    public final int intValue22;
    public final List list5;
    public final long longValue8;
    public final Function1 callback3;
    public final Function2 callback4;

    /**
     * Parameter order is the order invoke uses for both targets, so adding, removing or reordering
     * a captured value means changing this signature, the fields and both calls in invoke
     * together. Swapping two parameters of the same type, such as two floats, still compiles but
     * feeds the wrong value. classId comes last here and is not forwarded.
     */
    public LyricPreviewContentLambda(boolean flag1, PaddingValues contentPadding, WindowInsets windowInsets, boolean flag2, float floatValue1, float floatValue2, LayoutDirection layoutDirection, float floatValue3, float floatValue4, float floatValue5, float floatValue6, float floatValue7, float floatValue8, boolean flag3, boolean flag4, boolean flag5, boolean flag6, int intValue1, List list1, int intValue2, boolean flag7, boolean flag8, boolean flag9, boolean flag10, int intValue3, boolean flag11, int intValue4, PreviewLyricPlaybackRenderState renderState, int intValue5, long longValue1, boolean flag12, int intValue6, boolean flag13, float floatValue9, int intValue7, boolean flag14, int intValue8, int intValue9, float floatValue10, FontFamily fontFamily, Typeface typeface, int intValue10, List list2, long longValue2, long longValue3, boolean flag15, int intValue11, float floatValue11, boolean flag16, boolean flag17, boolean flag18, List list3, float floatValue12, float floatValue13, long longValue4, int intValue12, long longValue5, long longValue6, LazyListState listState, int intValue13, int intValue14, int intValue15, int intValue16, int intValue17, long longValue7, int intValue18, boolean flag19, Set set1, Set set2, Set set3, Map map1, Map map2, int intValue19, Function2 callback1, Function1 callback2, boolean flag20, boolean flag21, int intValue20, int intValue21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27, boolean flag28, List list4, boolean flag29, int intValue22, List list5, long longValue8, Function1 callback3, Function2 callback4, int classId) {
        // Each field is assigned straight from its parameter, with no validation, defaulting or
        // transformation.
        this.classId = classId;
        this.flag1 = flag1;
        this.contentPadding = contentPadding;
        this.windowInsets = windowInsets;
        this.flag2 = flag2;
        this.floatValue1 = floatValue1;
        this.floatValue2 = floatValue2;
        this.layoutDirection = layoutDirection;
        this.floatValue3 = floatValue3;
        this.floatValue4 = floatValue4;
        this.floatValue5 = floatValue5;
        this.floatValue6 = floatValue6;
        this.floatValue7 = floatValue7;
        this.floatValue8 = floatValue8;
        this.flag3 = flag3;
        this.flag4 = flag4;
        this.flag5 = flag5;
        this.flag6 = flag6;
        this.intValue1 = intValue1;
        this.list1 = list1;
        this.intValue2 = intValue2;
        this.flag7 = flag7;
        this.flag8 = flag8;
        this.flag9 = flag9;
        this.flag10 = flag10;
        this.intValue3 = intValue3;
        this.flag11 = flag11;
        this.intValue4 = intValue4;
        this.renderState = renderState;
        this.intValue5 = intValue5;
        this.longValue1 = longValue1;
        this.flag12 = flag12;
        this.intValue6 = intValue6;
        this.flag13 = flag13;
        this.floatValue9 = floatValue9;
        this.intValue7 = intValue7;
        this.flag14 = flag14;
        this.intValue8 = intValue8;
        this.intValue9 = intValue9;
        this.floatValue10 = floatValue10;
        this.fontFamily = fontFamily;
        this.typeface = typeface;
        this.intValue10 = intValue10;
        this.list2 = list2;
        this.longValue2 = longValue2;
        this.longValue3 = longValue3;
        this.flag15 = flag15;
        this.intValue11 = intValue11;
        this.floatValue11 = floatValue11;
        this.flag16 = flag16;
        this.flag17 = flag17;
        this.flag18 = flag18;
        this.list3 = list3;
        this.floatValue12 = floatValue12;
        this.floatValue13 = floatValue13;
        this.longValue4 = longValue4;
        this.intValue12 = intValue12;
        this.longValue5 = longValue5;
        this.longValue6 = longValue6;
        this.listState = listState;
        this.intValue13 = intValue13;
        this.intValue14 = intValue14;
        this.intValue15 = intValue15;
        this.intValue16 = intValue16;
        this.intValue17 = intValue17;
        this.longValue7 = longValue7;
        this.intValue18 = intValue18;
        this.flag19 = flag19;
        this.set1 = set1;
        this.set2 = set2;
        this.set3 = set3;
        this.map1 = map1;
        this.map2 = map2;
        this.intValue19 = intValue19;
        this.callback1 = callback1;
        this.callback2 = callback2;
        this.flag20 = flag20;
        this.flag21 = flag21;
        this.intValue20 = intValue20;
        this.intValue21 = intValue21;
        this.flag22 = flag22;
        this.flag23 = flag23;
        this.flag24 = flag24;
        this.flag25 = flag25;
        this.flag26 = flag26;
        this.flag27 = flag27;
        this.flag28 = flag28;
        this.list4 = list4;
        this.flag29 = flag29;
        this.intValue22 = intValue22;
        this.list5 = list5;
        this.longValue8 = longValue8;
        this.callback3 = callback3;
        this.callback4 = callback4;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // obj2 must be a Composer and obj3 a non-null Integer, since it is unboxed. For example,
        // with classId 0 and obj a LookaheadScope, the first branch runs. With classId 0 and obj
        // an AnimatedVisibilityScope that does not also implement LookaheadScope, the cast throws.
        switch (this.classId) {
            case 0:
                // The captured values come first in constructor order, followed by the scope, the
                // Composer and the unboxed int. invoke returns whatever lookaheadPreviewContent
                // returns.
                return LyricPreviewActivityKt.lookaheadPreviewContent(this.flag1, this.contentPadding, this.windowInsets, this.flag2, this.floatValue1, this.floatValue2, this.layoutDirection, this.floatValue3, this.floatValue4, this.floatValue5, this.floatValue6, this.floatValue7, this.floatValue8, this.flag3, this.flag4, this.flag5, this.flag6, this.intValue1, this.list1, this.intValue2, this.flag7, this.flag8, this.flag9, this.flag10, this.intValue3, this.flag11, this.intValue4, this.renderState, this.intValue5, this.longValue1, this.flag12, this.intValue6, this.flag13, this.floatValue9, this.intValue7, this.flag14, this.intValue8, this.intValue9, this.floatValue10, this.fontFamily, this.typeface, this.intValue10, this.list2, this.longValue2, this.longValue3, this.flag15, this.intValue11, this.floatValue11, this.flag16, this.flag17, this.flag18, this.list3, this.floatValue12, this.floatValue13, this.longValue4, this.intValue12, this.longValue5, this.longValue6, this.listState, this.intValue13, this.intValue14, this.intValue15, this.intValue16, this.intValue17, this.longValue7, this.intValue18, this.flag19, this.set1, this.set2, this.set3, this.map1, this.map2, this.intValue19, this.callback1, this.callback2, this.flag20, this.flag21, this.intValue20, this.intValue21, this.flag22, this.flag23, this.flag24, this.flag25, this.flag26, this.flag27, this.flag28, this.list4, this.flag29, this.intValue22, this.list5, this.longValue8, this.callback3, this.callback4, (LookaheadScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                // Uses the same argument list as the branch above and differs only in the target
                // and the scope type, so keep both calls in step whenever a captured value is
                // added or moved.
                return LyricPreviewActivityKt.animatedPreviewContent(this.flag1, this.contentPadding, this.windowInsets, this.flag2, this.floatValue1, this.floatValue2, this.layoutDirection, this.floatValue3, this.floatValue4, this.floatValue5, this.floatValue6, this.floatValue7, this.floatValue8, this.flag3, this.flag4, this.flag5, this.flag6, this.intValue1, this.list1, this.intValue2, this.flag7, this.flag8, this.flag9, this.flag10, this.intValue3, this.flag11, this.intValue4, this.renderState, this.intValue5, this.longValue1, this.flag12, this.intValue6, this.flag13, this.floatValue9, this.intValue7, this.flag14, this.intValue8, this.intValue9, this.floatValue10, this.fontFamily, this.typeface, this.intValue10, this.list2, this.longValue2, this.longValue3, this.flag15, this.intValue11, this.floatValue11, this.flag16, this.flag17, this.flag18, this.list3, this.floatValue12, this.floatValue13, this.longValue4, this.intValue12, this.longValue5, this.longValue6, this.listState, this.intValue13, this.intValue14, this.intValue15, this.intValue16, this.intValue17, this.longValue7, this.intValue18, this.flag19, this.set1, this.set2, this.set3, this.map1, this.map2, this.intValue19, this.callback1, this.callback2, this.flag20, this.flag21, this.intValue20, this.intValue21, this.flag22, this.flag23, this.flag24, this.flag25, this.flag26, this.flag27, this.flag28, this.list4, this.flag29, this.intValue22, this.list5, this.longValue8, this.callback3, this.callback4, (AnimatedVisibilityScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
