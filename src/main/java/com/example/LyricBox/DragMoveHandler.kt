/*
 * Handles each drag-move event for one field. It stores the touch's window Y, then asks moveField
 * to reposition the field using the recorded item bounds and section bounds, and then recomputes
 * the drop preview with updateDragPreview. It plays a haptic tick only when something changed. It
 * keeps no state of its own: everything it reads and writes lives in the Compose state objects
 * passed in, which the start, reset and height classes share.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Density
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope

private class DragMoveHandler(
    private val fieldKey: String,
    private val hapticFeedback: HapticFeedback,
    private val draggingYInWindowState: MutableFloatState,
    private val itemBounds: SnapshotStateMap<String, Pair<Float, Float>>,
    private val itemSpacingPx: Float,
    private val density: Density,
    private val visibleFieldKeys: SnapshotStateList<String>,
    private val hiddenFieldKeys: SnapshotStateList<String>,
    private val visibleSectionBoundsState: MutableState<Pair<Float, Float>?>,
    private val hiddenSectionBoundsState: MutableState<Pair<Float, Float>?>,
    private val coroutineScope: CoroutineScope,
    private val itemPlacementOffsets: SnapshotStateMap<String, Float>,
    private val prefs: SharedPreferences,
    private val customFields: SnapshotStateList<String>,
    private val writeTargetSelections: SnapshotStateMap<String, Set<String>>,
    private val dragPreviewSectionState: MutableState<MetadataFieldSection?>,
    private val dragPreviewInsertIndexState: MutableState<Int>
) : (Float) -> Unit {
    override fun invoke(yInWindow: Float) {
        // The raw touch position is stored first, before any reordering, so anything reading
        // draggingYInWindowState during this event sees the current finger position.
        draggingYInWindowState.floatValue = yInWindow
        // Called without saving on every move. The result tells whether the field's position
        // changed.
        val moved = moveField(
            itemBounds = itemBounds,
            itemSpacingPx = itemSpacingPx,
            density = density,
            visibleFieldKeys = visibleFieldKeys,
            hiddenFieldKeys = hiddenFieldKeys,
            visibleSectionBounds = visibleSectionBoundsState,
            hiddenSectionBounds = hiddenSectionBoundsState,
            coroutineScope = coroutineScope,
            itemPlacementOffsets = itemPlacementOffsets,
            prefs = prefs,
            customFields = customFields,
            writeTargetSelections = writeTargetSelections,
            key = fieldKey,
            touchCenterY = yInWindow,
            persist = false
        )
        // The preview is captured before updateDragPreview overwrites it; reading these values
        // after the call would always compare equal and suppress the haptic.
        val previousSection = dragPreviewSectionState.value
        val previousInsertIndex = dragPreviewInsertIndexState.value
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
        // The tick fires on a real change only. If the finger stays inside the same slot, no
        // feedback is given. If the preview changes from section A index 2 to section A index 3,
        // the index differs and one tick plays even when moved is false.
        if (moved || previousSection != dragPreviewSectionState.value || previousInsertIndex != dragPreviewInsertIndexState.value) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        }
    }
}
