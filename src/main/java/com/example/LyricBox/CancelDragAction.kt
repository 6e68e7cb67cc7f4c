/*
 * Ends a drag without moving anything by resetting the shared drag state to its idle values and
 * giving a long-press haptic. As a `() -> Unit`, an instance can be passed wherever a plain
 * callback is expected. Unlike DropFieldAction, it never calls moveField, so the field stays where
 * it was.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class CancelDragAction(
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
        draggingItemHeightPxState.floatValue = 0f
        dragPreviewSectionState.value = null
        // The -1 index pairs with the null preview section as the no-preview state, and
        // DropFieldAction writes the same idle values.
        dragPreviewInsertIndexState.value = -1
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
