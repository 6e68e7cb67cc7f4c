/*
 * Handles each pointer move during a field drag. It records the new Y, has moveField rearrange the
 * items without persisting, recomputes the drop preview, and plays a light haptic only when the
 * layout or the preview changed. It runs between DragStartAction, which sets the first Y and
 * preview, and DragEndAction, which commits the move at the last Y stored here.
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

internal class DragMoveAction(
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
    private val dragPreviewSection: MutableState<MetadataFieldSection?>,
    private val dragPreviewInsertIndex: MutableState<Int>
) : (Float) -> Unit {
    override fun invoke(y: Float) {
        // The Y is stored first, so DragEndAction can commit at this position even if no later
        // move event arrives.
        draggingYInWindow.floatValue = y
        // moved is the Boolean that moveField returns. persist is false here, and DragEndAction
        // repeats the same call with persist set to true.
        val moved = moveField(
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
            y,
            persist = false
        )
        // The preview is copied before updateDragPreview overwrites both states, so the check
        // below can see a change. For example, a move from insert index 2 to 3 in the same section
        // counts as a change.
        val previousSection = dragPreviewSection.value
        val previousIndex = dragPreviewInsertIndex.value
        updateDragPreview(
            visibleFieldKeys,
            hiddenFieldKeys,
            visibleSectionBounds,
            itemBounds,
            hiddenSectionBounds,
            dragPreviewSection,
            dragPreviewInsertIndex,
            fieldKey,
            y
        )
        val previewChanged =
            previousSection != dragPreviewSection.value ||
                previousIndex != dragPreviewInsertIndex.value
        // Ticking only on a change means that steady movement within one slot plays no repeated
        // haptics.
        if (moved || previewChanged) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        }
    }
}
