/*
 * Finishes a drag by moving the dragged field to where it was released, then returning the drag
 * state to idle. It passes moveField the field key, the release Y position, and the bounds, key
 * lists, offsets, preferences and coroutine scope that the move needs, with persist set to true.
 * The move runs before the reset so that the release position is read while draggingYInWindowState
 * still holds it.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope

/**
 * It shares its state holders with the drag UI. The last five parameters, plus
 * draggingYInWindowState, are the same holders that CancelDragAction clears.
 */
internal class DropFieldAction(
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
    private val draggingFieldKeyState: MutableState<String?>,
    private val draggingTouchOffsetInItemState: MutableFloatState,
    private val draggingItemHeightPxState: MutableFloatState,
    private val dragPreviewSectionState: MutableState<MetadataFieldSection?>,
    private val dragPreviewInsertIndexState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // touchCenterY is evaluated as a plain float when this call is made, so moveField gets the
        // release position even though the reset below zeroes the state right after.
        moveField(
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
            touchCenterY = draggingYInWindowState.floatValue,
            persist = true
        )
        // These are the same idle values that CancelDragAction writes, so a drop and a cancel
        // leave the drag state identical and differ only in the move above.
        draggingFieldKeyState.value = null
        draggingYInWindowState.floatValue = 0f
        draggingTouchOffsetInItemState.floatValue = 0f
        draggingItemHeightPxState.floatValue = 0f
        dragPreviewSectionState.value = null
        dragPreviewInsertIndexState.value = -1
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
