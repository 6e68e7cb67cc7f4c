/*
 * Builds the row content for two lazy lists of metadata field keys: the class serves the VISIBLE
 * section and the private function returns an equivalent lambda for the HIDDEN section. Each row
 * reads its key from items by index and derives a label and custom, default, or pinned flags from
 * it. If a drag from another row is previewing an insert at this section and index, the row first
 * draws an insert indicator, then renders MetadataDragFieldItem with callbacks that write into
 * shared state holders. That shared state includes the dragging key, the preview section and
 * insert index, pointer Y, item height, touch offset, row bounds, the two key lists, and the
 * dialog triggers. A drag sets the dragging key on start, updates the preview while moving,
 * commits the move through the section lists and prefs on end, and clears the drag state on end or
 * cancel.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Rect

/** Item content for itemsIndexed over the visible metadata field keys. */
class MetadataFieldItemContent(
    private val items: List<String>,
    private val draggingFieldKeyDelegate: MutableState<String?>,
    private val hapticFeedback: HapticFeedback,
    private val itemSpacingPx: Float,
    private val density: Density,
    private val coroutineScope: CoroutineScope,
    private val prefs: SharedPreferences,
    private val itemPlacementOffsets: SnapshotStateMap<String, Float>,
    private val dragPreviewSectionDelegate: MutableState<MetadataFieldSection?>,
    private val dragPreviewInsertIndexDelegate: MutableState<Int>,
    private val customFieldToEditDelegate: MutableState<String?>,
    private val showEditCustomFieldDialogDelegate: MutableState<Boolean>,
    private val customFieldToDeleteDelegate: MutableState<String?>,
    private val showDeleteCustomFieldDialogDelegate: MutableState<Boolean>,
    private val writeTargetsFieldKeyDelegate: MutableState<String?>,
    private val itemBounds: SnapshotStateMap<String, TableRowBounds>,
    private val draggingItemHeightPxDelegate: MutableFloatState,
    private val draggingYInWindowDelegate: MutableFloatState,
    private val draggingTouchOffsetInItemDelegate: MutableFloatState,
    private val visibleFieldKeys: SnapshotStateList<String>,
    private val hiddenFieldKeys: SnapshotStateList<String>,
    private val visibleSectionBoundsDelegate: MutableState<TableRowBounds?>,
    private val hiddenSectionBoundsDelegate: MutableState<TableRowBounds?>,
    private val customFields: SnapshotStateList<String>,
    private val writeTargetSelections: SnapshotStateMap<String, MutableSet<String>>
) : @Composable LazyItemScope.(Int) -> Unit {
    // Runs once per lazy item. Every value below is recomputed on recomposition, because the
    // MutableState reads inside composition subscribe this row to the shared drag state.
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, or get throws. The same index is later compared with
        // the preview insert index, so row position and preview index refer to the same list
        // order.
        val fieldKey = items[index]
        // The section is fixed for every row built here. It feeds the label lookup and the checks
        // that decide whether the preview targets this list.
        val section = MetadataFieldSection.VISIBLE
        val fieldLabel = metadataFieldDisplayLabel(
            fieldKey = fieldKey,
            section = section
        )
        // A field counts as deletable only when it is custom and not one of the default custom
        // fields. For example, a default custom key gets false here and in the edit flag below.
        val isCustomField = isCustomMetadataFieldKey(fieldKey)
        val isDeletableCustomField = isCustomField &&
            !isDefaultCustomMetadataField(fieldKey)
        // This is the same condition as the deletable flag, so for any key the row offers edit and
        // delete together or not at all.
        val isEditableCustomField = isCustomField && isDefaultCustomMetadataField(fieldKey).not()
        // This flag is true for exactly one row while a drag is active, and it is false for every
        // row when the dragging key is null.
        val isDraggingThisItem = draggingFieldKeyDelegate.value == fieldKey
        Column(
            modifier = if (isDraggingThisItem) {
                // The dragged row is not animated by the lazy list.
                Modifier
            } else {
                // animateItem is an extension that needs the LazyItemScope receiver, which is why
                // it goes through with(scope). Other rows animate to their new slots while the
                // dragged row keeps its plain Modifier.
                with(scope) { Modifier.animateItem() }
            },
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // All four conditions must hold: a drag is active, it is not this row, the preview
            // targets this section, and the insert index equals this row's index. For example, a
            // preview index of 2 draws the indicator above the row at index 2. An insert index
            // equal to items.size matches no row built here.
            if (draggingFieldKeyDelegate.value != null &&
                draggingFieldKeyDelegate.value != fieldKey &&
                dragPreviewSectionDelegate.value == section &&
                dragPreviewInsertIndexDelegate.value == index
            ) {
                DragInsertIndicator()
            }
            MetadataDragFieldItem(
                fieldKey = fieldKey,
                fieldLabel = fieldLabel,
                isCustomField = isCustomField,
                isDeletableCustomField = isDeletableCustomField,
                isEditableCustomField = isEditableCustomField,
                isDragSource = isDraggingThisItem,
                isDraggingItem = isDraggingThisItem,
                onEditCustomField = {
                    if (isEditableCustomField) {
                        // The edit dialog trigger is guarded, so a click on a non-custom or
                        // default custom field changes no state. Otherwise the target key is
                        // stored together with the flag that shows the dialog.
                        customFieldToEditDelegate.value = fieldKey
                        showEditCustomFieldDialogDelegate.value = true
                    }
                },
                onDeleteCustomField = {
                    if (isDeletableCustomField) {
                        // The delete trigger uses the same guard as edit. It stores the key to
                        // delete and raises the confirmation flag; the deletion itself happens
                        // elsewhere.
                        customFieldToDeleteDelegate.value = fieldKey
                        showDeleteCustomFieldDialogDelegate.value = true
                    }
                },
                onOpenWriteTargets = {
                    writeTargetsFieldKeyDelegate.value = fieldKey
                },
                onRowBoundsChanged = { bounds -> itemBounds[fieldKey] = bounds },
                onDragStart = { itemWindowBounds ->
                    draggingItemHeightPxDelegate.floatValue = itemWindowBounds.heightPx
                    draggingFieldKeyDelegate.value = fieldKey
                },
                onDrag = { pointerYInWindow, itemWindowBounds ->
                    updateDragPreviewFromPointer(
                        pointerYInWindow = pointerYInWindow,
                        draggingItemBounds = itemWindowBounds,
                        itemBounds = itemBounds,
                        draggingFieldKeyDelegate = draggingFieldKeyDelegate,
                        draggingYInWindowDelegate = draggingYInWindowDelegate,
                        visibleFieldKeys = visibleFieldKeys,
                        hiddenFieldKeys = hiddenFieldKeys,
                        visibleSectionBounds = visibleSectionBoundsDelegate,
                        hiddenSectionBounds = hiddenSectionBoundsDelegate,
                        dragPreviewSectionDelegate = dragPreviewSectionDelegate,
                        dragPreviewInsertIndexDelegate = dragPreviewInsertIndexDelegate,
                        hapticFeedback = hapticFeedback
                    )
                },
                onDrop = { pointerYInWindow ->
                    draggingYInWindowDelegate.floatValue = pointerYInWindow
                    moveMetadataFieldToPreview(
                        fieldKey = fieldKey,
                        itemBounds = itemBounds,
                        itemSpacingPx = itemSpacingPx,
                        density = density,
                        visibleFieldKeys = visibleFieldKeys,
                        hiddenFieldKeys = hiddenFieldKeys,
                        visibleSectionBounds = visibleSectionBoundsDelegate,
                        hiddenSectionBounds = hiddenSectionBoundsDelegate,
                        coroutineScope = coroutineScope,
                        itemPlacementOffsets = itemPlacementOffsets,
                        prefs = prefs,
                        customFields = customFields,
                        writeTargetSelections = writeTargetSelections,
                        dragPreviewSectionDelegate = dragPreviewSectionDelegate,
                        dragPreviewInsertIndexDelegate = dragPreviewInsertIndexDelegate,
                        hapticFeedback = hapticFeedback
                    )
                },
                onDragEnd = {
                    moveMetadataFieldToPreview(
                        fieldKey = fieldKey,
                        itemBounds = itemBounds,
                        itemSpacingPx = itemSpacingPx,
                        density = density,
                        visibleFieldKeys = visibleFieldKeys,
                        hiddenFieldKeys = hiddenFieldKeys,
                        visibleSectionBounds = visibleSectionBoundsDelegate,
                        hiddenSectionBounds = hiddenSectionBoundsDelegate,
                        coroutineScope = coroutineScope,
                        itemPlacementOffsets = itemPlacementOffsets,
                        prefs = prefs,
                        customFields = customFields,
                        writeTargetSelections = writeTargetSelections,
                        dragPreviewSectionDelegate = dragPreviewSectionDelegate,
                        dragPreviewInsertIndexDelegate = dragPreviewInsertIndexDelegate,
                        hapticFeedback = hapticFeedback
                    )
                    clearMetadataFieldDragState(
                        draggingFieldKeyDelegate = draggingFieldKeyDelegate,
                        draggingYInWindowDelegate = draggingYInWindowDelegate,
                        draggingTouchOffsetInItemDelegate = draggingTouchOffsetInItemDelegate,
                        draggingItemHeightPxDelegate = draggingItemHeightPxDelegate,
                        dragPreviewSectionDelegate = dragPreviewSectionDelegate,
                        dragPreviewInsertIndexDelegate = dragPreviewInsertIndexDelegate
                    )
                },
                onDragCancel = {
                    clearMetadataFieldDragState(
                        draggingFieldKeyDelegate = draggingFieldKeyDelegate,
                        draggingYInWindowDelegate = draggingYInWindowDelegate,
                        draggingTouchOffsetInItemDelegate = draggingTouchOffsetInItemDelegate,
                        draggingItemHeightPxDelegate = draggingItemHeightPxDelegate,
                        dragPreviewSectionDelegate = dragPreviewSectionDelegate,
                        dragPreviewInsertIndexDelegate = dragPreviewInsertIndexDelegate
                    )
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.Confirm)
                },
                backgroundColor = if (draggingFieldKeyDelegate.value != null &&
                    dragPreviewSectionDelegate.value == section
                ) {
                    // While any drag previews into this section, every row in it, including the
                    // dragged row, uses the stronger 0.74 alpha, so the whole section reads as the
                    // drop target.
                    MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.74f)
                } else {
                    // When no drag is active, or the preview points at the other section, the rows
                    // use the resting 0.62 alpha.
                    MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.62f)
                },
                isDraggable = !isPinnedBuiltInMetadataField(fieldKey),
                placementOffsetPx = itemPlacementOffsets[fieldKey] ?: 0f
            )
        }
    }
}

/**
 * Returns the HIDDEN-section row content as a lambda rather than a class. It follows the same flow
 * but routes drag events through initializeDragPreview, handleMetadataFieldDragY,
 * finishMetadataFieldDrag, and cancelMetadataFieldDrag, and it wraps each callback in remember so
 * the callback keeps its identity across recompositions until its keys change.
 */
private fun CustomMetadataFieldListItem(
    items: List<String>,
    draggingFieldKey: MutableState<String?>,
    hapticFeedback: HapticFeedback,
    itemSpacingPx: Float,
    density: Density,
    coroutineScope: CoroutineScope,
    prefs: SharedPreferences,
    itemPlacementOffsets: SnapshotStateMap<String, Float>,
    dragPreviewSection: MutableState<MetadataFieldSection?>,
    dragPreviewInsertIndex: MutableState<Int>,
    customFieldToEdit: MutableState<String?>,
    showEditCustomFieldDialog: MutableState<Boolean>,
    customFieldToDelete: MutableState<String?>,
    showDeleteCustomFieldDialog: MutableState<Boolean>,
    writeTargetsFieldKey: MutableState<String?>,
    itemBounds: SnapshotStateMap<String, Rect>,
    draggingItemHeightPx: MutableFloatState,
    draggingYInWindow: MutableFloatState,
    draggingTouchOffsetInItem: MutableFloatState,
    visibleFieldKeys: SnapshotStateList<String>,
    hiddenFieldKeys: SnapshotStateList<String>,
    visibleSectionBounds: MutableState<Rect?>,
    hiddenSectionBounds: MutableState<Rect?>,
    customFields: SnapshotStateList<String>,
    writeTargetSelections: SnapshotStateMap<String, Set<String>>
): @Composable LazyItemScope.(Int) -> Unit {
    // The lambda's receiver is LazyItemScope, so animateItem can be called directly below without
    // with(scope).
    return { index ->
        val key = items[index]
        // This section tag is what the preview section state must equal for the indicator and the
        // stronger accent to apply to these rows.
        val section = MetadataFieldSection.HIDDEN
        val label = metadataFieldDisplayLabel(key, section)
        val isCustomField = isCustomMetadataFieldKey(key)
        // This is the same rule as allowDelete below: only custom keys that are not default custom
        // fields can be edited, so the two flags always agree.
        val allowEdit = isCustomField && !isDefaultCustomMetadataField(key)
        val allowDelete = isCustomField && !isDefaultCustomMetadataField(key)
        // Only the row whose key is being dragged skips animateItem; every other row animates when
        // the lists reorder.
        Column(
            modifier = if (draggingFieldKey.value == key) Modifier else Modifier.animateItem(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Marks where the dragged field would land in this section
            if (draggingFieldKey.value != null &&
                draggingFieldKey.value != key &&
                dragPreviewSection.value == section &&
                dragPreviewInsertIndex.value == index
            ) {
                // The indicator appears above the row at the preview insert index, and only when
                // another row's drag targets this section.
                DragInsertIndicator()
            }
            // Both this flag and isDragging are true only for the row whose key equals the current
            // dragging key.
            val isDimmed = draggingFieldKey.value == key
            val isDragging = draggingFieldKey.value == key
            // The remember is keyed on allowEdit and key, so a recycled row that now shows a
            // different key gets a new lambda that captures that key. The guard inside keeps
            // non-editable fields from opening the dialog.
            val onEdit = remember(allowEdit, key) {
                {
                    if (allowEdit) {
                        customFieldToEdit.value = key
                        showEditCustomFieldDialog.value = true
                    }
                }
            }
            val onDelete = remember(allowDelete, key) {
                {
                    if (allowDelete) {
                        customFieldToDelete.value = key
                        showDeleteCustomFieldDialog.value = true
                    }
                }
            }
            // The write-targets action has no guard, so any field, custom or built-in, can set
            // writeTargetsFieldKey.
            val onWriteTargets = remember(key) {
                {
                    writeTargetsFieldKey.value = key
                }
            }
            // Each row records its latest bounds under its key. Drag start and the preview helpers
            // read positions from this map.
            val onBoundsChanged = remember(key) {
                { bounds: Rect ->
                    itemBounds[key] = bounds
                }
            }
            // Height reports are ignored unless this row is the one being dragged, so the stored
            // drag height always belongs to the active drag.
            val onHeightChanged = remember(key) {
                { heightPx: Float ->
                    if (draggingFieldKey.value == key) {
                        draggingItemHeightPx.floatValue = heightPx
                    }
                }
            }
            // Falls back to itemTopInWindow with a height of 0 when no bounds are recorded yet,
            // and clamps the touch offset to [0, height]. For example, with top 400 and height
            // 120, touchY 450 gives an offset of 50 and touchY 600 gives 120. Without recorded
            // bounds the offset is always 0.
            val onDragStart = remember(key, hapticFeedback) {
                { touchY: Float, itemTopInWindow: Float ->
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    val bounds = itemBounds[key]
                    val boundsTop = bounds?.top ?: itemTopInWindow
                    val boundsHeight = bounds?.height ?: 0f
                    draggingFieldKey.value = key
                    draggingItemHeightPx.floatValue = boundsHeight
                    draggingTouchOffsetInItem.floatValue = (touchY - boundsTop)
                        .coerceIn(0f, boundsHeight)
                    // The pointer Y is written before initializeDragPreview runs, since that call
                    // receives the Y holder and computes the first preview from it.
                    draggingYInWindow.floatValue = touchY
                    initializeDragPreview(
                        dragPreviewSection = dragPreviewSection,
                        dragPreviewInsertIndex = dragPreviewInsertIndex,
                        draggingYInWindow = draggingYInWindow,
                        itemBounds = itemBounds,
                        visibleFieldKeys = visibleFieldKeys,
                        hiddenFieldKeys = hiddenFieldKeys,
                        visibleSectionBounds = visibleSectionBounds,
                        hiddenSectionBounds = hiddenSectionBounds
                    )
                }
            }
            // Each pointer Y update is delegated with the full layout and list state, so the
            // preview and any reordering are handled inside handleMetadataFieldDragY. The remember
            // keys cover the plain values and the key; the state holders are captured as they were
            // passed in.
            val onDragYChanged = remember(itemSpacingPx, density, coroutineScope, prefs, key, hapticFeedback) {
                { y: Float ->
                    handleMetadataFieldDragY(
                        y = y,
                        draggingKey = key,
                        hapticFeedback = hapticFeedback,
                        draggingYInWindow = draggingYInWindow,
                        itemBounds = itemBounds,
                        itemSpacingPx = itemSpacingPx,
                        density = density,
                        visibleFieldKeys = visibleFieldKeys,
                        hiddenFieldKeys = hiddenFieldKeys,
                        visibleSectionBounds = visibleSectionBounds,
                        hiddenSectionBounds = hiddenSectionBounds,
                        coroutineScope = coroutineScope,
                        itemPlacementOffsets = itemPlacementOffsets,
                        prefs = prefs,
                        customFields = customFields,
                        writeTargetSelections = writeTargetSelections,
                        dragPreviewSection = dragPreviewSection,
                        dragPreviewInsertIndex = dragPreviewInsertIndex
                    )
                }
            }
            // Drag end hands all drag and list state to finishMetadataFieldDrag, which receives
            // everything needed both to commit the move and to reset the drag holders.
            val onDragEnd = remember(itemSpacingPx, density, coroutineScope, prefs, key, hapticFeedback) {
                {
                    finishMetadataFieldDrag(
                        key = key,
                        draggingFieldKey = draggingFieldKey,
                        visibleFieldKeys = visibleFieldKeys,
                        hiddenFieldKeys = hiddenFieldKeys,
                        visibleSectionBounds = visibleSectionBounds,
                        hiddenSectionBounds = hiddenSectionBounds,
                        itemBounds = itemBounds,
                        customFields = customFields,
                        writeTargetSelections = writeTargetSelections,
                        coroutineScope = coroutineScope,
                        itemPlacementOffsets = itemPlacementOffsets,
                        prefs = prefs,
                        dragPreviewSection = dragPreviewSection,
                        dragPreviewInsertIndex = dragPreviewInsertIndex,
                        draggingYInWindow = draggingYInWindow,
                        draggingItemHeightPx = draggingItemHeightPx,
                        draggingTouchOffsetInItem = draggingTouchOffsetInItem,
                        itemSpacingPx = itemSpacingPx,
                        density = density,
                        hapticFeedback = hapticFeedback
                    )
                }
            }
            // Cancel resets the drag and preview holders through cancelMetadataFieldDrag. It is
            // keyed only on hapticFeedback because it captures no row-specific value.
            val onDragCancel = remember(hapticFeedback) {
                {
                    cancelMetadataFieldDrag(
                        dragPreviewSection = dragPreviewSection,
                        dragPreviewInsertIndex = dragPreviewInsertIndex,
                        draggingFieldKey = draggingFieldKey,
                        draggingYInWindow = draggingYInWindow,
                        draggingItemHeightPx = draggingItemHeightPx,
                        draggingTouchOffsetInItem = draggingTouchOffsetInItem,
                        hapticFeedback = hapticFeedback
                    )
                }
            }
            // The accent alpha is 1 while a drag previews into this section and 0.95 otherwise,
            // which gives the HIDDEN rows their drop-target emphasis.
            val accent = MaterialTheme.colorScheme.surfaceVariant.copy(
                alpha = if (draggingFieldKey.value != null &&
                    dragPreviewSection.value == section
                ) {
                    1f
                } else {
                    0.95f
                }
            )
            // Pinned built-in fields render without drag enabled, so their position never changes
            // through this row.
            val canDrag = !isPinnedBuiltInMetadataField(key)
            // A key with no entry in the placement map is drawn with no offset.
            val placementOffset = itemPlacementOffsets[key] ?: 0f
            // The arguments are passed by position, so their order must match the callee's
            // parameter order exactly; swapping two values of the same type, such as the two
            // Boolean flags, would still compile.
            MetadataDragFieldItem(
                key,
                label,
                isCustomField,
                allowEdit,
                allowDelete,
                isDimmed,
                isDragging,
                onEdit,
                onDelete,
                onWriteTargets,
                onBoundsChanged,
                onHeightChanged,
                onDragStart,
                onDragYChanged,
                onDragEnd,
                onDragCancel,
                accent,
                canDrag,
                placementOffset
            )
        }
    }
}
