/*
 * Defers a call into Compose's lazy grid or lazy list state helpers. On invoke it passes the cache
 * window and both stored ints, in stored order, to LazyGridStateKt.a for id 0 or to
 * LazyListStateKt.b for any other id.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutCacheWindow;

import kotlin.jvm.functions.Function0;

public final class LazyStateFactoryCall implements Function0 {
    public final int $r8$classId;
    public final LazyLayoutCacheWindow window;
    public final int startIndex;
    public final int endIndex;

    public LazyStateFactoryCall(LazyLayoutCacheWindow window, int startIndex, int endIndex, int classId) {
        this.$r8$classId = classId;
        this.window = window;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                return LazyGridStateKt.a(this.window, this.startIndex, this.endIndex);
            default:
                return LazyListStateKt.b(this.window, this.startIndex, this.endIndex);
        }
    }
}
