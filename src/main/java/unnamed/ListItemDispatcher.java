/*
 * Function1 with two targets over the same MutableState and List. Kind 0 fills a LazyListScope
 * with search-result content, and any other kind forwards a PlacementScope to PagerMeasureKt.c.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.pager.PagerMeasureKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.Placeable;

import com.example.LyricBox.AudioMetadataSearchActivityKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListItemDispatcher implements Function1 {
   public final int kind;
   public final MutableState state;
   public final List items;

   /**
    * The constructor's parameter order alone picks the kind: (state, items) gives 1 and (items,
    * state) gives 0.
    */
   public ListItemDispatcher(MutableState state, List items) {
      this.kind = 1;
      this.state = state;
      this.items = items;
   }

   public ListItemDispatcher(List items, MutableState state) {
      this.kind = 0;
      this.items = items;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      switch (this.kind) {
         case 0:
            Object listResult = AudioMetadataSearchActivityKt.searchResultsListContent(
               this.items, this.state, (LazyListScope) value
            );
            return listResult;
         default:
            // This target takes state before items, the reverse of the list case.
            Object placementResult = PagerMeasureKt.c(
               this.state, this.items, (Placeable.PlacementScope) value
            );
            return placementResult;
      }
   }
}
