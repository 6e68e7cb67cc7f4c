package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ScrollToNextItemAction(
	private val coroutineScope: CoroutineScope,
	private val lazyListState: LazyListState,
	private val index: Int
) : () -> Unit {
	override fun invoke() {
		// animateScrollToItem suspends, so it is launched. It targets index + 1, offset -200 px.
		coroutineScope.launch {
			// 第一个参数是目标项的索引，第二个参数是偏移量（像素）
			// 正数表示向下偏移，负数表示向上偏移
			lazyListState.animateScrollToItem(index + 1, (-200))
		}
	}
}
