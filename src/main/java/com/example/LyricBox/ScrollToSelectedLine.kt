/*
 * Animates the lazy list to the item showing the selected lyric line.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

// 将列表滚动到当前选中的编辑行。
// 入参：懒加载列表状态、当前选中的编辑行索引，以及当前参数。
// 出参：无。
internal suspend fun scrollToSelectedLine(
    lazyListState: LazyListState,
    selectedLineIndex: MutableState<Int>,
    parameters: LyricTimingScreenParameters
) {
    // The selected line index is turned into the list position to scroll to.
    val safeIndex = lyricLineListItemIndex(parameters, selectedLineIndex.value)
    // Suspends until the scroll animation finishes.
    lazyListState.animateScrollToItem(safeIndex)
}
