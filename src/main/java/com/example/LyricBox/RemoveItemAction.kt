/*
 * A callback that removes one queue row by its UI id, handing the shared drag state, handle
 * bounds, scope and path-removal callback to removeQueueItem.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope

internal class RemoveItemAction(
    private val item: QueueUiItem,
    private val dragHandleBounds: SnapshotStateMap<Long, Rect>,
    private val scope: CoroutineScope,
    private val draggingItemId: MutableLongState,
    private val localQueue: MutableState<List<QueueUiItem>>,
    private val onRemoveByPath: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Only the item's UI id is passed. onRemoveByPath goes through unchanged, so any path
        // lookup is left to removeQueueItem.
        removeQueueItem(
            dragHandleBounds = dragHandleBounds,
            scope = scope,
            draggingItemId = draggingItemId,
            localQueue = localQueue,
            onRemoveByPath = onRemoveByPath,
            id = item.id,
        )
    }
}
