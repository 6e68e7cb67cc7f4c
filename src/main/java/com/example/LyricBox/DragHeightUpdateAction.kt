package com.example.LyricBox

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class DragHeightUpdateAction(
    private val fieldKey: String,
    private val draggingFieldKey: MutableState<String?>,
    private val draggingItemHeightPx: MutableFloatState
) : (Float) -> Unit {
    override fun invoke(height: Float) {
        // Only take the height of the dragged item, or any height while none is known yet
        if (
            draggingFieldKey.value != fieldKey &&
            draggingItemHeightPx.floatValue != 0f
        ) return
        // Zero means no height is known yet. DragEndAction resets it to 0f, so the next drag takes
        // its first report.
        draggingItemHeightPx.floatValue = height
    }
}
