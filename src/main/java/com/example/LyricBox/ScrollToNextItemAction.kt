package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler that scrolls the list to the item after index.
 * Same behaviour as LaunchScrollToNextItem: it moves the list one item forward.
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
      // 第一个参数是目标项的索引，第二个参数是偏移量（像素）
      // 正数表示向下偏移，负数表示向上偏移
      lazyListState.animateScrollToItem(index = index + 1, scrollOffset = -200)
    }
  }
}
