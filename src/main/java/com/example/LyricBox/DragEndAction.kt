/*
 * Finishes a drag of one metadata field. It runs the shared moveField placement once more at the
 * last stored pointer Y, with persist set to true, and then resets the drag state that
 * DragStartAction and DragMoveAction filled in. It takes no position argument and reads
 * draggingYInWindow instead, so it relies on those actions having run first.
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
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope

internal class DragEndAction(
    private val fieldKey: String,
    private val hapticFeedback: HapticFeedback,
    private val draggingYInWindow: MutableFloatState,
    private val itemBounds: SnapshotStateMap<String, Pair<Float, Float>>,
    private val itemSpacingPx: Float,
    private val density: Density,
    private val visibleFieldKeys: SnapshotStateList<String>,
    private val hiddenFieldKeys: SnapshotStateList<String>,
    private val visibleSectionBounds: MutableState<Pair<Float, Float>?>,
    private val hiddenSectionBounds: MutableState<Pair<Float, Float>?>,
    private val coroutineScope: CoroutineScope,
    private val itemPlacementOffsets: SnapshotStateMap<String, Float>,
    private val prefs: SharedPreferences,
    private val customFields: SnapshotStateList<String>,
    private val writeTargetSelections: SnapshotStateMap<String, Set<String>>,
    private val draggingFieldKey: MutableState<String?>,
    private val draggingTouchOffsetInItem: MutableFloatState,
    private val draggingItemHeightPx: MutableFloatState,
    private val dragPreviewSection: MutableState<MetadataFieldSection?>,
    private val dragPreviewInsertIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // If no move events arrived, the Y used here is the initial Y stored by DragStartAction.
        // Unlike the call made on each move, persist is true here.
        moveField(
            itemBounds,
            itemSpacingPx,
            density,
            visibleFieldKeys,
            hiddenFieldKeys,
            visibleSectionBounds,
            hiddenSectionBounds,
            coroutineScope,
            itemPlacementOffsets,
            prefs,
            customFields,
            writeTargetSelections,
            fieldKey,
            draggingYInWindow.floatValue,
            persist = true
        )
        // The reset comes after moveField so that the final Y is read before being zeroed. A null
        // key and an insert index of -1 are the values this code uses when no drag is in progress.
        draggingFieldKey.value = null
        draggingYInWindow.floatValue = 0f
        draggingTouchOffsetInItem.floatValue = 0f
        draggingItemHeightPx.floatValue = 0f
        dragPreviewSection.value = null
        dragPreviewInsertIndex.value = -1
        // This long-press haptic matches the one played at drag start and marks the drop.
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
