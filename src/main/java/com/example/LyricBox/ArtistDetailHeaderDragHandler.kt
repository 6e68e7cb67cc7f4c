/*
 * Lets drag gestures collapse or expand an artist detail header by passing each drag's vertical
 * amount to dragHeader, together with the collapse limit and the shared offset state.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ArtistDetailHeaderDragHandler(
    private val maxCollapsePx: Float,
    private val headerOffsetPx: MutableState<Float>
) : PointerInputEventHandler {
    /**
     * Runs inside the pointer input coroutine, where detectDragGestures suspends and handles
     * successive drags until that coroutine is cancelled.
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDrag = { change, dragAmount ->
                // Only the vertical part moves the header; the change is consumed when the header moved
                if (dragHeader(maxCollapsePx, headerOffsetPx, dragAmount.y) != 0f) {
                    // A consumed change is treated as already handled by other gesture detectors,
                    // such as an enclosing scroll.
                    change.consume()
                }
            }
        )
    }
}
