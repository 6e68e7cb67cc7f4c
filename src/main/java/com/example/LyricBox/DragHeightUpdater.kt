package com.example.LyricBox

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * A height of 0 means none is known. After a drag starts with a zero height, the next measurement
 * from any item fills it in.
 */
private class DragHeightUpdater(
    private val fieldKey: String,
    private val draggingFieldKeyState: MutableState<String?>,
    private val draggingItemHeightPxState: MutableFloatState
) : (Float) -> Unit {
    override fun invoke(heightPx: Float) {
        // Only the dragged item, or any item while no height is known yet, updates the height
        if (
            draggingFieldKeyState.value == fieldKey ||
            draggingItemHeightPxState.floatValue == 0f
        ) {
            draggingItemHeightPxState.floatValue = heightPx
        }
    }
}
