package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * class ScrollToNextItemAction : Function0<Unit>
 */
internal class ScrollToNextItemAction(
  private val coroutineScope: CoroutineScope,
  private val lazyListState: LazyListState,
  private val index: Int,
) : () -> Unit {
  override fun invoke() {
    // animateScrollToItem suspends, so it must run inside a coroutine instead of on the click.
    coroutineScope.launch {
      // Targets the following item; the negative offset keeps 200 px above it visible.
      lazyListState.animateScrollToItem(index = index + 1, scrollOffset = -200)
    }
  }
}
