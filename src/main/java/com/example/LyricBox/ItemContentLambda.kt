/*
 * Renders one row of a lazy queue list and is invoked with the item scope and an index into items.
 * The shared dragging-id and translation states decide which row follows the pointer, draws above
 * its neighbours and may start a drag. While a drag is active, every row except the dragged one
 * has dragging disabled. Removing a row clears its handle bounds and any drag on it, drops it from
 * the local queue copy at once, then calls the removal callback in a coroutine.
 */
package com.example.LyricBox

import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ItemContentLambda(
    private val items: List<QueueUiItem>,
    private val currentAudioPath: String?,
    private val canReorder: Boolean,
    private val draggingItemIdState: MutableLongState,
    private val dragTranslationYState: MutableFloatState,
    private val onPlayAtIndex: (Int) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val onRemoveByPath: (String) -> Unit,
    private val dragHandleBounds: SnapshotStateMap<Long, Rect>,
    private val localQueueState: MutableState<List<QueueUiItem>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val audio = item.audio
        val isPlaying = audio.path == currentAudioPath
        val isDraggingItem = item.id == draggingItemIdState.longValue
        // A negative id means no drag is running. If item 7 is being dragged, row 7 stays enabled
        // and every other row is disabled until the id drops back below zero.
        val enableDrag = canReorder && (draggingItemIdState.longValue < 0L || isDraggingItem)
        val itemMotion = spring<IntOffset>(dampingRatio = 0.86f, stiffness = 520f)
        // A zIndex of 1 keeps the dragged row drawn over the rows it passes.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    // The dragged row follows the pointer, so it gets no item animation.
                    if (!isDraggingItem) {
                        // animateItem is an extension on LazyItemScope, so it needs the passed
                        // scope as its receiver.
                        with(scope) {
                            Modifier.animateItem(
                                fadeInSpec = tween(110),
                                placementSpec = itemMotion,
                                fadeOutSpec = tween(90),
                            )
                        }
                    } else {
                        Modifier
                    }
                )
                .offset {
                    // The lambda form of offset reads the translation during placement, so pointer
                    // movement moves the row without recomposing it. For example, a translation of
                    // 12.6 px rounds to 13.
                    if (isDraggingItem) {
                        IntOffset(0, dragTranslationYState.floatValue.roundToInt())
                    } else {
                        IntOffset.Zero
                    }
                }
                .zIndex(if (isDraggingItem) 1f else 0f),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Removal updates the local list before the launched callback runs, so the row
                // leaves the list without waiting for that callback.
                QueueRow(
                    modifier = Modifier.fillMaxWidth(),
                    itemId = item.id,
                    audio = audio,
                    isPlaying = isPlaying,
                    isDragging = isDraggingItem,
                    enableDrag = enableDrag,
                    onPlay = { onPlayAtIndex(index) },
                    actions = {
                        dragHandleBounds.remove(item.id)
                        if (draggingItemIdState.longValue == item.id) {
                            // Resetting the id to -1 re-enables dragging on every other row once
                            // the dragged row is removed.
                            draggingItemIdState.longValue = -1L
                        }
                        localQueueState.value = localQueueState.value.filterNot { it.id == item.id }
                        coroutineScope.launch { onRemoveByPath(item.audio.path) }
                    },
                    dragHandle = { id: Long, bounds: Rect -> dragHandleBounds[id] = bounds },
                )
                HorizontalDivider(
                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.36f),
                )
            }
        }
    }
}
