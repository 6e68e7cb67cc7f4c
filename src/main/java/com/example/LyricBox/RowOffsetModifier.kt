/*
 * Gives a queue row its offset: only the dragged row moves, shifted vertically by the drag
 * translation.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

private class RowOffsetModifier(
    private val isDragging: Boolean,
    private val dragTranslationY: MutableFloatState,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // The translation is rounded to whole pixels, so 12.6f becomes 13.
        val yPx = (if (isDragging) dragTranslationY.floatValue else 0f).roundToInt()
        return IntOffset(0, yPx)
    }
}
