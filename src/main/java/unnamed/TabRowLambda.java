/*
 * Captures the twelve arguments of a tab row composable. On invoke it forwards them, with the
 * composer and unboxed change flags, to one of two TabRowKt functions. Variant 0 calls c and any
 * other value calls e; both receive identical arguments in the same order.
 */
package unnamed;

import androidx.compose.foundation.ScrollState;
import androidx.compose.material3.TabRowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TabRowLambda implements Function2 {
    public final int variant;
    /**
     * selectedTab is passed first in both calls, ahead of the modifier.
     */
    public final int selectedTab;
    public final Modifier modifier;
    public final ScrollState scrollState;
    /**
     * containerColor and contentColor are adjacent longs, so swapping them in the constructor call
     * compiles but exchanges the two colors.
     */
    public final long containerColor;
    public final long contentColor;
    /**
     * height and dividerHeight are both floats and are split by the two function fields, so they
     * keep their positions only by this order.
     */
    public final float height;
    public final Function3 tabContent;
    public final Function2 tabIndicator;
    public final float dividerHeight;
    public final Function2 divider;
    /**
     * The two trailing ints are forwarded just before the composer and change flags; their meaning
     * comes from the called TabRowKt function.
     */
    public final int indicatorFlags;
    public final int indicatorMask;

    /**
     * Stores every argument unchanged and validates nothing; variant is the last parameter.
     */
    public TabRowLambda(int selectedTab, Modifier modifier, ScrollState scrollState, long containerColor, long contentColor, float height, Function3 tabContent, Function2 tabIndicator, float dividerHeight, Function2 divider, int indicatorFlags, int indicatorMask, int variant) {
        this.variant = variant;
        this.selectedTab = selectedTab;
        this.modifier = modifier;
        this.scrollState = scrollState;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.height = height;
        this.tabContent = tabContent;
        this.tabIndicator = tabIndicator;
        this.dividerHeight = dividerHeight;
        this.divider = divider;
        this.indicatorFlags = indicatorFlags;
        this.indicatorMask = indicatorMask;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                // c and e receive the same arguments, so adding a field means updating both calls
                // and the constructor.
                return TabRowKt.c(this.selectedTab, this.modifier, this.scrollState, this.containerColor, this.contentColor, this.height, this.tabContent, this.tabIndicator, this.dividerHeight, this.divider, this.indicatorFlags, this.indicatorMask, composer, changed);
            }
            default: {
                Composer composer = (Composer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                // Reached for variant 1 and any value other than 0.
                return TabRowKt.e(this.selectedTab, this.modifier, this.scrollState, this.containerColor, this.contentColor, this.height, this.tabContent, this.tabIndicator, this.dividerHeight, this.divider, this.indicatorFlags, this.indicatorMask, composer, changed);
            }
        }
    }
}
