/*
 * Turns a long-press-then-drag on a metadata field into vertical positions in window coordinates.
 * The handler seeds a shared float holder through onMetadataFieldDragStart, then adds each move's
 * vertical delta to it and reports the running total.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref

internal class MetadataDragFieldItemHandler(
    private val canDrag: Boolean,
    private val onDragStart: (touchY: Float, itemTopInWindow: Float) -> Unit,
    private val itemTopInWindow: MutableFloatState,
    private val onDragEnd: () -> Unit,
    private val onDragCancel: () -> Unit,
    private val onDragYChanged: (y: Float) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // When dragging is not allowed, no gesture detection is installed, so none of the
        // callbacks ever fire.
        if (!canDrag) return
        // Vertical drag position in window coordinates
        val dragY = Ref.FloatRef()
        // Drags begin only after a long press, and only vertical movement is tracked.
        detectDragGesturesAfterLongPress(
            onDragStart = { offset -> onMetadataFieldDragStart(dragY, onDragStart, itemTopInWindow, offset) },
            onDragEnd = { onDragEnd() },
            onDragCancel = { onDragCancel() },
            onDrag = { _, dragAmount ->
                dragY.element += dragAmount.y
                onDragYChanged(dragY.element)
            }
        )
    }
}

/** A field drag's start: [dragY] becomes the touch in window coordinates, reported with the item's top. */
internal fun onMetadataFieldDragStart(
    dragY: Ref.FloatRef,
    onDragStart: (touchY: Float, itemTopInWindow: Float) -> Unit,
    itemTopInWindow: MutableFloatState,
    offset: Offset
) {
    // The offset is relative to the item, so adding the item's window top gives a window Y; a
    // touch at 12 in an item whose top is at 300 yields 312.
    dragY.element = offset.y + itemTopInWindow.floatValue
    onDragStart(dragY.element, itemTopInWindow.floatValue)
}
