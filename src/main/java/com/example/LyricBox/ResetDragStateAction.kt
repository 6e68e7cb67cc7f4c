/*
 * Ends a drag. It returns every shared drag state to its idle value and confirms the drop with a
 * long-press haptic.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

private class ResetDragStateAction(
    private val hapticFeedback: HapticFeedback,
    private val draggingFieldKeyState: MutableState<String?>,
    private val draggingYInWindowState: MutableFloatState,
    private val draggingTouchOffsetInItemState: MutableFloatState,
    private val draggingItemHeightPxState: MutableFloatState,
    private val dragPreviewSectionState: MutableState<MetadataFieldSection?>,
    private val dragPreviewInsertIndexState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        draggingFieldKeyState.value = null
        draggingYInWindowState.floatValue = 0f
        draggingTouchOffsetInItemState.floatValue = 0f
        // A zero height lets DragHeightUpdater accept the next reported height from any item, not
        // only the dragged one.
        draggingItemHeightPxState.floatValue = 0f
        dragPreviewSectionState.value = null
        // A null section together with index -1 means that no drop preview is active.
        dragPreviewInsertIndexState.value = -1
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
