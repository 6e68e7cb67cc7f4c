/*
 * Detects drags on the player bar. Each move adds its vertical delta to a shared offset state and
 * also passes the delta to an optional listener. When the drag ends, the accumulated offset and
 * the expand progress decide whether to hide the bar, hand off to a custom end handler, or expand.
 * The offset is reset to zero after every end or cancel.
 */
package com.example.LyricBox.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectExpandDrag(
    expandProgress: () -> Float,
    onHideRequest: (() -> Unit)?,
    onExpandDragEnd: (() -> Unit)?,
    onExpandDragCancel: (() -> Unit)?,
    onExpand: () -> Unit,
    dragOffsetYState: MutableState<Float>,
    onExpandDragDelta: ((Float) -> Unit)?
) {
    // The delegated property reads and writes the caller's state directly, so the caller sees the
    // running offset.
    var dragOffsetY by dragOffsetYState
    detectDragGestures(
        onDragEnd = {
            // Dragging the collapsed bar down far enough hides it
            val shouldHide = expandProgress().coerceIn(0f, 1f) <= 0.01f && dragOffsetY > 56f && onHideRequest != null
            if (shouldHide) {
                // Hiding applies only when the bar is collapsed (progress at most 0.01) and was
                // dragged down more than 56 px. For example, progress 0 with a 60 px drag hides,
                // but progress 0.5 or a 40 px drag does not. Hiding then reports the drag as
                // cancelled, not ended.
                onHideRequest?.invoke()
                onExpandDragCancel?.invoke()
            } else if (onExpandDragEnd != null) {
                // When a custom end handler is present it takes over, and the upward 56 px
                // threshold is not checked.
                onExpandDragEnd()
            } else if (dragOffsetY < -56f) {
                // With no custom handler, only an upward drag past 56 px expands: -80 expands,
                // while -40 does nothing.
                onExpand()
            }
            dragOffsetY = 0f
        },
        onDragCancel = {
            onExpandDragCancel?.invoke()
            dragOffsetY = 0f
        },
        onDrag = { change, offset ->
            change.consume()
            dragOffsetY += offset.y
            onExpandDragDelta?.invoke(offset.y)
        }
    )
}
