/*
 * Rebuilds the local UI queue from the source queue, reusing existing UI items through
 * reconcileQueueUiItems and giving new ones fresh ids from idSeed.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class QueueSyncEffect(
    private val queue: List<AudioFile>,
    private val draggingItemId: MutableLongState,
    private val localQueue: MutableState<List<QueueUiItem>>,
    private val idSeed: MutableLongState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val id = draggingItemId.longValue
        val isDraggingNow = id >= 0L
        // While an item is being dragged, the local queue is left as it is.
        if (isDraggingNow) return
        // Entries with a repeated path collapse to the first one, so each path appears at most
        // once.
        val displayQueue = queue.distinctBy { it.path }
        // Each new UI item takes the current seed, which is then advanced.
        localQueue.value = reconcileQueueUiItems(
            current = localQueue.value,
            sourceQueue = displayQueue,
        ) { idSeed.longValue++ }
    }
}
