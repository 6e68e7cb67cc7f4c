/*
 * Begins a drag for one field from the touch Y and the item's top edge, both in window
 * coordinates. It marks the field as dragged, records where inside the item the finger landed, and
 * derives the item height. It then computes the initial drop preview and plays a long-press
 * haptic.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

private class DragStartHandler(
    private val fieldKey: String,
    private val itemBounds: SnapshotStateMap<String, Pair<Float, Float>>,
    private val hapticFeedback: HapticFeedback,
    private val draggingFieldKeyState: MutableState<String?>,
    private val draggingYInWindowState: MutableFloatState,
    private val draggingTouchOffsetInItemState: MutableFloatState,
    private val draggingItemHeightPxState: MutableFloatState,
    private val visibleFieldKeys: SnapshotStateList<String>,
    private val hiddenFieldKeys: SnapshotStateList<String>,
    private val visibleSectionBoundsState: MutableState<Pair<Float, Float>?>,
    private val hiddenSectionBoundsState: MutableState<Pair<Float, Float>?>,
    private val dragPreviewSectionState: MutableState<MetadataFieldSection?>,
    private val dragPreviewInsertIndexState: MutableState<Int>
) : (Float, Float) -> Unit {
    override fun invoke(yInWindow: Float, itemTop: Float) {
        draggingFieldKeyState.value = fieldKey
        draggingYInWindowState.floatValue = yInWindow
        // This is the finger's distance below the item's top. For example, a touch at 540 on an
        // item whose top is 500 stores 40, so the dragged copy can keep that grip offset.
        draggingTouchOffsetInItemState.floatValue = yInWindow - itemTop
        // The height is the second value of the recorded bounds minus the top: bounds (500, 620)
        // with top 500 give 120. If no bounds are recorded for the key, the fallback gives 0,
        // which lets DragHeightUpdater fill the height in later.
        draggingItemHeightPxState.floatValue =
            (itemBounds[fieldKey]?.second ?: itemTop) - itemTop
        // The preview is computed right away, so the preview state reflects the pickup position
        // before the first move event arrives.
        updateDragPreview(
            visibleFieldKeys = visibleFieldKeys,
            hiddenFieldKeys = hiddenFieldKeys,
            visibleSectionBoundsState = visibleSectionBoundsState,
            itemBounds = itemBounds,
            hiddenSectionBoundsState = hiddenSectionBoundsState,
            dragPreviewSectionState = dragPreviewSectionState,
            dragPreviewInsertIndexState = dragPreviewInsertIndexState,
            draggingFieldKey = fieldKey,
            yInWindow = yInWindow
        )
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
