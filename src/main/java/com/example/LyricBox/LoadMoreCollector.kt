/*
 * Decides, for each last visible index, whether to request more queue items, allowing at most one
 * request per queue size.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector<T>(
    private val hasMoreItems: Boolean,
    private val onLoadMore: () -> Unit,
    private val localQueue: MutableState<List<QueueUiItem>>,
    private val lastLoadRequestSize: MutableIntState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The request fires once the view is within six items of the end: a 20-item queue gives a
        // trigger of 14, and a 4-item queue gives 0.
        val triggerIndex =
            (localQueue.value.size - 6).coerceAtLeast(0)
        val shouldRequest =
            hasMoreItems &&
                value >= triggerIndex &&
                lastLoadRequestSize.intValue != localQueue.value.size
        if (shouldRequest) {
            lastLoadRequestSize.intValue = localQueue.value.size
            onLoadMore()
        }
    }
}
