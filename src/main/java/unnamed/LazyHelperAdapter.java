/*
 * Extends ItemListBase with lazyValue, which is computed once on first read without
 * synchronization, so it must not be first read from several threads at once.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class LazyHelperAdapter extends ItemListBase {
   public final Lazy lazyValue = LazyKt.lazy(LazyThreadSafetyMode.NONE, new LazyInitializer(this, 0));

   public LazyHelperAdapter(ItemSource source, ArrayList items) {
      super(source, items);
   }
}
