/*
 * Supplier that passes a SheetState and three FiniteAnimationSpec values to one of two library
 * helpers when invoked with no arguments. Type 0 selects BottomSheetKt.h, and any other type
 * selects BottomSheetScaffoldKt.m. Both get the arguments in the same order, state first and
 * collapseSpec second, and the helper's result is returned unchanged.
 */
package unnamed;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.material3.BottomSheetKt;
import androidx.compose.material3.BottomSheetScaffoldKt;
import androidx.compose.material3.SheetState;

import kotlin.jvm.functions.Function0;

public final class BottomSheetFactory implements Function0 {

    public final SheetState sheetState;
    public final FiniteAnimationSpec collapseSpec;
    public final FiniteAnimationSpec expandSpec;
    public final FiniteAnimationSpec settleSpec;
    /**
     * Read on every invoke and never validated, so any nonzero value, negative included, selects
     * the scaffold branch.
     */
    public final int type;

    public BottomSheetFactory(SheetState sheetState, FiniteAnimationSpec collapseSpec, FiniteAnimationSpec expandSpec, FiniteAnimationSpec settleSpec, int type) {
        this.type = type;
        this.sheetState = sheetState;
        this.collapseSpec = collapseSpec;
        this.expandSpec = expandSpec;
        this.settleSpec = settleSpec;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0: {
                final FiniteAnimationSpec finiteAnimationSpec = this.expandSpec;
                final FiniteAnimationSpec finiteAnimationSpec1 = this.settleSpec;
                return BottomSheetKt.h(this.sheetState, this.collapseSpec, finiteAnimationSpec, finiteAnimationSpec1);
            }
            default: {
                final FiniteAnimationSpec finiteAnimationSpec = this.expandSpec;
                final FiniteAnimationSpec finiteAnimationSpec1 = this.settleSpec;
                return BottomSheetScaffoldKt.m(this.sheetState, this.collapseSpec, finiteAnimationSpec, finiteAnimationSpec1);
            }
        }
    }
}
