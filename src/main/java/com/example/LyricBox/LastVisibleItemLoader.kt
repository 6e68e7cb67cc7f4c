/*
 * Watches the list's last visible item index and hands each new value to a LoadMoreCollector,
 * which decides whether to ask for more queue items.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

internal class LastVisibleItemLoader(
    private val listState: LazyListState,
    private val hasMoreItems: Boolean,
    private val onLoadMore: () -> Unit,
    private val localQueue: MutableState<List<QueueUiItem>>,
    private val lastLoadRequestSize: MutableIntState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // snapshotFlow re-reads the layout whenever it changes, and distinctUntilChanged passes on
        // only changed indices. collect suspends until the calling coroutine is cancelled.
        snapshotFlow { lastVisibleIndex(listState) }.distinctUntilChanged()
            .collect(
                LoadMoreCollector<Int>(
                    hasMoreItems = hasMoreItems,
                    onLoadMore = onLoadMore,
                    localQueue = localQueue,
                    lastLoadRequestSize = lastLoadRequestSize,
                ),
            )
    }

    private companion object {
        /**
         * Returns -1 when nothing is visible, which is below any trigger index, so an empty layout
         * never requests more.
         */
        fun lastVisibleIndex(state: LazyListState): Int =
            state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
    }
}
