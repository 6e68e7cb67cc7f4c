/*
 * Defers a Material composable that takes a Function3 content slot and a column scope. Mode 0
 * calls FloatingToolbarKt.i and any other mode calls SearchBarKt.w, both with the same stored
 * content and scope.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.material3.FloatingToolbarKt;
import androidx.compose.material3.SearchBarKt;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ToolbarContentLambda implements Function2 {
    public final int mode;
    public final Function3 content;
    public final ColumnScope scope;

    /**
     * The constructor requires a ColumnScopeInstance, though the field keeps it only as a
     * ColumnScope.
     */
    public ToolbarContentLambda(Function3 function3, ColumnScopeInstance columnScopeInstance, int mode) {
        this.mode = mode;
        this.content = function3;
        this.scope = columnScopeInstance;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (this.mode) {
            case 0:
                return FloatingToolbarKt.i(this.content, this.scope, composer, intValue);
            default:
                return SearchBarKt.w(this.content, this.scope, composer, intValue);
        }
    }
}
