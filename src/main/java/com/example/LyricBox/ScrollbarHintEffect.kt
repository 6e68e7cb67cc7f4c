/*
 * Watches the list's first visible index and shows the double-tap hint at most once. It fires the
 * first time the user scrolls forward far enough, and hasShownHint keeps it from firing again.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun observeFirstVisibleItem(
    listState: LazyListState,
    musicListColumnCount: Int,
    hasShownHint: MutableState<Boolean>,
    previousFirstVisibleIndex: MutableState<Int>,
    showDoubleTapHint: MutableState<Boolean>
) {
    snapshotFlow { listState.firstVisibleItemIndex }.distinctUntilChanged().collectLatest { index ->
        if (!hasShownHint.value) {
            val firstVisibleRow = index
            val firstVisibleItem = musicListColumnCount * firstVisibleRow
            // With 2 columns, index 7 gives 14, so the hint appears once the index moves forward
            // to 7 or more; scrolling backward never triggers it.
            if (firstVisibleItem >= 14 && index > previousFirstVisibleIndex.value) {
                hasShownHint.value = true
                showDoubleTapHint.value = true
            }
        }
        previousFirstVisibleIndex.value = index
    }
}
