/*
 * Turns a long press followed by a drag into calls on the queue's drag helpers: startDragAt when
 * the press is recognised, updateDrag on each move, and the same finishDrag call whether the
 * gesture ends or is cancelled. All drag state lives in the snapshot state holders passed in,
 * which those helpers read and write. draggingItemId gates the moves: they reach updateDrag only
 * while it holds an id of zero or more, and a negative id counts as no active drag.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * The handler keeps no state of its own and passes every state holder and callback through to the
 * helpers unchanged.
 */
internal class DragGestureHandler(
    private val canReorder: Boolean,
    private val listState: LazyListState,
    private val haptic: HapticFeedback,
    private val draggingItemId: MutableLongState,
    private val dragSurfaceOffsetInRoot: MutableState<Offset>,
    private val localQueue: MutableState<List<QueueUiItem>>,
    private val dragHandleBounds: SnapshotStateMap<Long, Rect>,
    private val draggingStartIndex: MutableIntState,
    private val dragTranslationY: MutableFloatState,
    private val dragItemHeight: MutableFloatState,
    private val dragCenterY: MutableFloatState,
    private val onMoveItem: (Int, Int) -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Callbacks start only after a long press, so a short tap or a plain swipe never begins a
        // drag.
        detectDragGesturesAfterLongPress(
            onDragStart = { pointer: Offset ->
                startDragAt(
                    canReorder = canReorder,
                    listState = listState,
                    haptic = haptic,
                    draggingItemId = draggingItemId,
                    dragSurfaceOffsetInRoot = dragSurfaceOffsetInRoot,
                    localQueue = localQueue,
                    dragHandleBounds = dragHandleBounds,
                    draggingStartIndex = draggingStartIndex,
                    dragTranslationY = dragTranslationY,
                    dragItemHeight = dragItemHeight,
                    dragCenterY = dragCenterY,
                    pointerOffset = pointer,
                )
            },
            onDragEnd = {
                finishDrag(
                    canReorder = canReorder,
                    onMoveItem = onMoveItem,
                    draggingItemId = draggingItemId,
                    draggingStartIndex = draggingStartIndex,
                    localQueue = localQueue,
                    dragTranslationY = dragTranslationY,
                    dragCenterY = dragCenterY,
                )
            },
            onDragCancel = {
                finishDrag(
                    canReorder = canReorder,
                    onMoveItem = onMoveItem,
                    draggingItemId = draggingItemId,
                    draggingStartIndex = draggingStartIndex,
                    localQueue = localQueue,
                    dragTranslationY = dragTranslationY,
                    dragCenterY = dragCenterY,
                )
            },
            onDrag = { change, dragAmount ->
                val activeDraggingId = draggingItemId.longValue
                val dragging = activeDraggingId >= 0L
                if (dragging) {
                    // Consuming the change marks it as handled, so other pointer handlers, such as
                    // the list's own scrolling, skip it while a drag is active. With no active
                    // drag, the event is left unconsumed.
                    change.consume()
                    // Only the vertical component of each move is forwarded, and horizontal
                    // movement is dropped.
                    updateDrag(
                        canReorder = canReorder,
                        listState = listState,
                        haptic = haptic,
                        draggingItemId = draggingItemId,
                        dragTranslationY = dragTranslationY,
                        dragCenterY = dragCenterY,
                        dragItemHeight = dragItemHeight,
                        localQueue = localQueue,
                        deltaY = dragAmount.y,
                    )
                }
            },
        )
    }
}
