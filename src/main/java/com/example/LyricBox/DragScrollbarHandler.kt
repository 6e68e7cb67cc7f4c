/*
 * Turns vertical drags on a scrollbar into list jumps: each drag event adds its vertical distance,
 * divided by the scroll range, to a shared progress clamped to 0..1, then scrolls the list to the
 * matching item. Drag start, move, end and cancel each call resetHideTimer, and isDragging stays
 * true only from drag start until it ends or is cancelled.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

suspend fun PointerInputScope.detectDragScrollbar(
    scope: CoroutineScope,
    hideTimerJob: MutableState<Job?>,
    targetScrollbarAlpha: MutableState<Float>,
    isDragging: MutableState<Boolean>,
    scrollRangePx: Float,
    maxScrollIndex: Int,
    dragProgress: MutableState<Float>,
    listState: LazyListState
) {
    detectDragGestures(
        onDragStart = { _ ->
            resetHideTimer(scope, hideTimerJob, targetScrollbarAlpha)
            isDragging.value = true
        },
        onDragEnd = {
            isDragging.value = false
            resetHideTimer(scope, hideTimerJob, targetScrollbarAlpha)
        },
        onDragCancel = {
            isDragging.value = false
            resetHideTimer(scope, hideTimerJob, targetScrollbarAlpha)
        },
        onDrag = { change, dragAmount ->
            change.consume()
            resetHideTimer(scope, hideTimerJob, targetScrollbarAlpha)
            // The scrollbar is vertical, so only the vertical drag distance moves it
            val progressDelta = dragAmount.y / scrollRangePx
            val newProgress = (dragProgress.value + progressDelta).coerceIn(0f, 1f)
            dragProgress.value = newProgress
            val targetIndex = (dragProgress.value * maxScrollIndex).toInt().coerceIn(0, maxScrollIndex)
            scope.launch {
                // Each drag event starts its own jump: with progress 0.5 and maxScrollIndex 40,
                // the target is item 20 at offset 0.
                listState.scrollToItem(targetIndex, 0)
            }
        }
    )
}
