/*
 * Turns one pointer gesture into a tap or a vertical lyric drag. The public entry opens a
 * pointer-event scope for a private loop that follows the first pointer's id until it lifts,
 * vanishes or is cancelled. Callbacks are read from State at each call, so the newest lambdas run.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputScope
import java.util.concurrent.CancellationException
import kotlin.math.abs

internal suspend fun PointerInputScope.hiddenPlaybackControlsWakeArea(
    enableLyricDrag: Boolean,
    currentOnLyricDragEnd: State<() -> Unit>,
    currentOnTap: State<() -> Unit>,
    currentOnLyricDragStart: State<() -> Unit>,
    currentOnLyricDrag: State<(Float) -> Unit>
) {
    awaitPointerEventScope {
        handleHiddenPlaybackPointerWakeArea(
            enableLyricDrag = enableLyricDrag,
            currentOnLyricDragEnd = currentOnLyricDragEnd,
            currentOnTap = currentOnTap,
            currentOnLyricDragStart = currentOnLyricDragStart,
            currentOnLyricDrag = currentOnLyricDrag
        )
    }
}

private suspend fun AwaitPointerEventScope.handleHiddenPlaybackPointerWakeArea(
    enableLyricDrag: Boolean,
    currentOnLyricDragEnd: State<() -> Unit>,
    currentOnTap: State<() -> Unit>,
    currentOnLyricDragStart: State<() -> Unit>,
    currentOnLyricDrag: State<(Float) -> Unit>
) {
    // requireUnconsumed = false lets a down that was already consumed elsewhere still start the
    // gesture.
    val down = awaitFirstDown(requireUnconsumed = false)
    val pointerId = down.id
    val touchSlop = viewConfiguration.touchSlop
    // Lyric dragging follows the vertical movement of the pointer.
    var lastY = down.position.y
    var dragStarted = false
    var dragDistance = 0f
    try {
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull { it.id == pointerId }
            if (change == null) {
                if (dragStarted) currentOnLyricDragEnd.value()
                break
            }
            if (!change.pressed) {
                // A release before the slop is crossed is a tap, as is any release while dragging
                // is disabled.
                if (dragStarted) currentOnLyricDragEnd.value() else currentOnTap.value()
                break
            }
            val dy = change.position.y - lastY
            // lastY advances on every event, even with dragging off, so dy is always relative to
            // the previous event.
            lastY = change.position.y
            if (!enableLyricDrag) continue
            if (dragStarted) {
                if (dy != 0f) {
                    change.consume()
                    currentOnLyricDrag.value(dy)
                }
                continue
            }
            dragDistance += dy
            if (abs(dragDistance) > touchSlop) {
                dragStarted = true
                currentOnLyricDragStart.value()
                // Only movement past the slop is reported: with a slop of 8, a dragDistance of 11
                // gives a first delta of 3, and -11 gives -3.
                val pendingDelta = dragDistance - if (dragDistance > 0f) touchSlop else -touchSlop
                if (pendingDelta != 0f) currentOnLyricDrag.value(pendingDelta)
                change.consume()
            }
        }
    } catch (cancelled: CancellationException) {
        // End an active drag, then rethrow so cancellation still propagates.
        if (dragStarted) currentOnLyricDragEnd.value()
        throw cancelled
    }
}
