/*
 * Starts a drag of one field. It marks the field as the one being dragged, records the pointer Y
 * and its offset from tapY, estimates the item's height from the stored bounds, computes the first
 * drop preview and plays a long-press haptic. DragMoveAction and DragEndAction later read and
 * reset this state.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.Pair

internal class DragStartAction(
    private val fieldKey: String,
    private val itemBounds: SnapshotStateMap<String, Pair<Float, Float>>,
    private val hapticFeedback: HapticFeedback,
    private val draggingFieldKey: MutableState<String?>,
    private val draggingYInWindow: MutableFloatState,
    private val draggingTouchOffsetInItem: MutableFloatState,
    private val draggingItemHeightPx: MutableFloatState,
    private val visibleFieldKeys: SnapshotStateList<String>,
    private val hiddenFieldKeys: SnapshotStateList<String>,
    private val visibleSectionBounds: MutableState<Pair<Float, Float>?>,
    private val hiddenSectionBounds: MutableState<Pair<Float, Float>?>,
    private val dragPreviewSection: MutableState<MetadataFieldSection?>,
    private val dragPreviewInsertIndex: MutableState<Int>
) : (Float, Float) -> Unit {
    override fun invoke(initialY: Float, tapY: Float) {
        draggingFieldKey.value = fieldKey
        draggingYInWindow.floatValue = initialY
        // For example, an initialY of 400 and a tapY of 380 give an offset of 20.
        draggingTouchOffsetInItem.floatValue = initialY - tapY
        // The height is the second stored bound minus tapY, so 460 - 380 = 80. With no stored
        // bounds, the fallback to tapY gives 0, which lets DragHeightUpdateAction accept the next
        // height it is given.
        draggingItemHeightPx.floatValue = (itemBounds[fieldKey]?.second ?: tapY) - tapY
        updateDragPreview(
            visibleFieldKeys,
            hiddenFieldKeys,
            visibleSectionBounds,
            itemBounds,
            hiddenSectionBounds,
            dragPreviewSection,
            dragPreviewInsertIndex,
            fieldKey,
            initialY
        )
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
