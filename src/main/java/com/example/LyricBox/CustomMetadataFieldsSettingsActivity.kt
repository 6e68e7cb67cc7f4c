package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.core.animate
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.example.LyricBox.ui.theme.歌词转换Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The two sections of the field list: shown in the editor, or not. */
enum class MetadataFieldSection { VISIBLE, HIDDEN }

/** One tag a field may be written to, for the write-target choice. */
data class MetadataWriteTarget(val tagKey: String, val label: String)

/** Tags a field may be written to besides its own; empty: no choice (no write-target button). */
fun metadataWriteTargetsForField(fieldKey: String): List<MetadataWriteTarget> = when (fieldKey) {
    "lyrics" -> listOf("LYRICS", "UNSYNCEDLYRICS")
    "year" -> listOf("YEAR", "ORIGINAL_YEAR")
    CUSTOM_METADATA_FIELD_PREFIX + TTML_LYRIC_FIELD -> listOf(TTML_LYRIC_FIELD, "LYRICS")
    else -> emptyList()
}.map { MetadataWriteTarget(it, it) }

/** The custom fields every list holds (they can be hidden but not renamed or deleted). */
fun isDefaultCustomMetadataField(key: String): Boolean =
    isCustomMetadataFieldKey(key) && customMetadataFieldNameFromKey(key) in DEFAULT_CUSTOM_METADATA_FIELDS

/** The title stays first in the editor: it can't be dragged or hidden. */
fun isPinnedBuiltInMetadataField(key: String): Boolean = key == "title"

@Composable
fun metadataFieldDisplayLabel(fieldKey: String, section: MetadataFieldSection): String = when {
    fieldKey == CUSTOM_METADATA_FIELD_PREFIX + TTML_LYRIC_FIELD -> stringResource(R.string.custom_metadata_field_ttml_lyric)
    isCustomMetadataFieldKey(fieldKey) -> customMetadataFieldNameFromKey(fieldKey)
    else -> builtInFieldLabel(fieldKey)?.let { stringResource(it) } ?: fieldKey
}

/** The marker drawn where a dragged field would land. */
@Composable
fun DragInsertIndicator() {
    Box(
        Modifier.fillMaxWidth().height(3.dp)
            .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(2.dp))
    )
}

/** The section and index a field dropped at window y [y] lands at (the other fields' centres decide). */
private fun metadataFieldDropTarget(
    visibleFieldKeys: List<String>,
    hiddenFieldKeys: List<String>,
    hiddenSectionBounds: Pair<Float, Float>?,
    itemBounds: Map<String, Pair<Float, Float>>,
    key: String,
    y: Float
): Pair<MetadataFieldSection, Int> {
    val section = if (hiddenSectionBounds != null && y >= hiddenSectionBounds.first) MetadataFieldSection.HIDDEN
    else MetadataFieldSection.VISIBLE
    val keys = if (section == MetadataFieldSection.VISIBLE) visibleFieldKeys else hiddenFieldKeys
    val index = keys.filter { it != key }.count { other ->
        itemBounds[other]?.let { (top, bottom) -> (top + bottom) / 2f < y } == true
    }
    // Nothing goes above the pinned title.
    val pinned = if (section == MetadataFieldSection.VISIBLE) keys.count { it != key && isPinnedBuiltInMetadataField(it) } else 0
    return section to index.coerceAtLeast(pinned)
}

/** Shows where the dragged field would land: its section and the insert index there. */
fun updateDragPreview(
    visibleFieldKeys: SnapshotStateList<String>,
    hiddenFieldKeys: SnapshotStateList<String>,
    visibleSectionBoundsState: MutableState<Pair<Float, Float>?>,
    itemBounds: SnapshotStateMap<String, Pair<Float, Float>>,
    hiddenSectionBoundsState: MutableState<Pair<Float, Float>?>,
    dragPreviewSectionState: MutableState<MetadataFieldSection?>,
    dragPreviewInsertIndexState: MutableState<Int>,
    draggingFieldKey: String,
    yInWindow: Float
) {
    val (section, index) = metadataFieldDropTarget(
        visibleFieldKeys, hiddenFieldKeys, hiddenSectionBoundsState.value, itemBounds, draggingFieldKey, yInWindow
    )
    dragPreviewSectionState.value = section
    dragPreviewInsertIndexState.value = index
}

/** Saves the field list, the custom field names and the write targets (the editor's prefs). */
internal fun persistMetadataFieldPrefs(
    prefs: SharedPreferences,
    visibleFieldKeys: List<String>,
    customFields: List<String>,
    writeTargetSelections: Map<String, Set<String>>
) {
    prefs.edit().apply {
        putString(KEY_VISIBLE_METADATA_FIELDS, visibleFieldKeys.joinToString(","))
        putString(KEY_CUSTOM_METADATA_FIELDS, customFields.joinToString(","))
        writeTargetSelections.forEach { (field, tags) -> putString(KEY_WRITE_TARGETS_PREFIX + field, tags.joinToString(",")) }
    }.apply()
}

/**
 * Moves field [key] to where a drop at window y [touchCenterY] lands; true when it moved. The moved
 * row slides from its old place into the new one; [persist] saves the new order.
 */
fun moveField(
    itemBounds: SnapshotStateMap<String, Pair<Float, Float>>,
    itemSpacingPx: Float,
    density: Density,
    visibleFieldKeys: SnapshotStateList<String>,
    hiddenFieldKeys: SnapshotStateList<String>,
    visibleSectionBounds: MutableState<Pair<Float, Float>?>,
    hiddenSectionBounds: MutableState<Pair<Float, Float>?>,
    coroutineScope: CoroutineScope,
    itemPlacementOffsets: SnapshotStateMap<String, Float>,
    prefs: SharedPreferences,
    customFields: SnapshotStateList<String>,
    writeTargetSelections: SnapshotStateMap<String, Set<String>>,
    key: String,
    touchCenterY: Float,
    persist: Boolean
): Boolean {
    val (section, index) = metadataFieldDropTarget(
        visibleFieldKeys, hiddenFieldKeys, hiddenSectionBounds.value, itemBounds, key, touchCenterY
    )
    val from = if (key in visibleFieldKeys) visibleFieldKeys else hiddenFieldKeys
    val to = if (section == MetadataFieldSection.VISIBLE) visibleFieldKeys else hiddenFieldKeys
    val moved = !(from === to && from.indexOf(key) == index) && !isPinnedBuiltInMetadataField(key)
    if (moved) {
        val oldTop = itemBounds[key]?.first
        val downward = from === to && index > from.indexOf(key)
        from.remove(key)
        to.add(index.coerceAtMost(to.size), key)
        // The slot's top: moving down in its section, the bottom of the field it now follows less its own
        // height; else the field it now stands before, else below the last one.
        val others = to.filter { it != key }
        val newTop = if (downward) others.getOrNull(index - 1)?.let { itemBounds[it]?.second }
            ?.let { bottom -> itemBounds[key]?.let { (top, b) -> bottom - (b - top) } }
        else others.getOrNull(index)?.let { itemBounds[it]?.first }
            ?: others.lastOrNull()?.let { itemBounds[it]?.second?.plus(itemSpacingPx) }
        if (oldTop != null && newTop != null && with(density) { kotlin.math.abs(oldTop - newTop).toDp() } > 1.dp) {
            coroutineScope.launch {
                animate(oldTop - newTop, 0f) { value, _ -> itemPlacementOffsets[key] = value }
                itemPlacementOffsets.remove(key)
            }
        }
    }
    if (persist) persistMetadataFieldPrefs(prefs, visibleFieldKeys, customFields, writeTargetSelections)
    return moved
}

/**
 * One field row: drag handle (long press, then drag), label, and the edit / delete / write-target
 * buttons the field allows. Reports its window bounds (top, bottom) and height.
 */
@Composable
fun MetadataDragFieldItem(
    fieldKey: String,
    label: String,
    isCustomField: Boolean,
    allowEdit: Boolean,
    allowDelete: Boolean,
    isDimmed: Boolean,
    isDragging: Boolean,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onWriteTargets: () -> Unit,
    onBoundsChanged: (Pair<Float, Float>) -> Unit,
    onHeightChanged: (Float) -> Unit,
    onDragStart: (touchY: Float, itemTopInWindow: Float) -> Unit,
    onDragYChanged: (Float) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    backgroundColor: Color,
    isDraggable: Boolean,
    placementOffsetPx: Float
) {
    val itemTopInWindow = remember { mutableFloatStateOf(0f) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                translationY = placementOffsetPx
                alpha = if (isDimmed) 0.6f else 1f
                shadowElevation = if (isDragging) 8f else 0f
            }
            .background(backgroundColor, RoundedCornerShape(12.dp))
            .onGloballyPositioned {
                val bounds = it.boundsInWindow()
                itemTopInWindow.floatValue = bounds.top
                onBoundsChanged(bounds.top to bounds.bottom)
                onHeightChanged(bounds.height)
            }
            .pointerInput(
                isDraggable, fieldKey,
                MetadataDragFieldItemHandler(isDraggable, onDragStart, itemTopInWindow, onDragEnd, onDragCancel, onDragYChanged)
            )
            .testTag("metadata_field_$fieldKey")
            .padding(horizontal = 14.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            if (isDraggable) "≡" else "",
            modifier = Modifier.padding(end = 10.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            label,
            modifier = Modifier.weight(1f),
            fontWeight = if (isCustomField) FontWeight.Medium else FontWeight.Normal
        )
        if (metadataWriteTargetsForField(fieldKey).isNotEmpty()) {
            TextButton(onClick = onWriteTargets) { Text(stringResource(R.string.custom_metadata_write_targets_title)) }
        }
        if (allowEdit) TextButton(onClick = onEdit) { Text(stringResource(R.string.custom_metadata_edit_field)) }
        if (allowDelete) TextButton(onClick = onDelete) { Text(stringResource(R.string.common_delete)) }
    }
}

/** Settings page: which fields the tag editor shows and in what order, custom fields, write targets. */
class CustomMetadataFieldsSettingsActivity : ComponentActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_歌词转换)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                CustomMetadataFieldsSettingsScreen(onBack = { finish() })
            }
        }
    }
}

@Composable
fun CustomMetadataFieldsSettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { metadataFieldPrefs(context) }
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val hapticFeedback = LocalHapticFeedback.current
    val itemSpacingPx = with(density) { 8.dp.toPx() }
    val customFields = remember {
        mutableStateListOf<String>().apply {
            addAll(loadCustomMetadataFieldNames(context).filter { it !in DEFAULT_CUSTOM_METADATA_FIELDS })
        }
    }
    fun allFieldKeys() = DEFAULT_METADATA_EDIT_FIELDS +
        (DEFAULT_CUSTOM_METADATA_FIELDS + customFields).map { CUSTOM_METADATA_FIELD_PREFIX + it }
    val visibleFieldKeys = remember { mutableStateListOf<String>().apply { addAll(loadEnabledMetadataFields(context)) } }
    val hiddenFieldKeys = remember { mutableStateListOf<String>().apply { addAll(allFieldKeys().filter { it !in visibleFieldKeys }) } }
    val writeTargetSelections = remember {
        mutableStateMapOf<String, Set<String>>().apply { putAll(loadWriteTargetTagsByField(context, allFieldKeys())) }
    }
    val itemBounds = remember { mutableStateMapOf<String, Pair<Float, Float>>() }
    val itemPlacementOffsets = remember { mutableStateMapOf<String, Float>() }
    val visibleSectionBounds = remember { mutableStateOf<Pair<Float, Float>?>(null) }
    val hiddenSectionBounds = remember { mutableStateOf<Pair<Float, Float>?>(null) }
    val draggingFieldKey = remember { mutableStateOf<String?>(null) }
    val draggingYInWindow = remember { mutableFloatStateOf(0f) }
    val draggingTouchOffsetInItem = remember { mutableFloatStateOf(0f) }
    val draggingItemHeightPx = remember { mutableFloatStateOf(0f) }
    val dragPreviewSection = remember { mutableStateOf<MetadataFieldSection?>(null) }
    val dragPreviewInsertIndex = remember { mutableStateOf(-1) }
    val showAddDialog = remember { mutableStateOf(false) }
    val customFieldToEdit = remember { mutableStateOf<String?>(null) }
    val showEditCustomFieldDialog = remember { mutableStateOf(false) }
    val customFieldToDelete = remember { mutableStateOf<String?>(null) }
    val showDeleteCustomFieldDialog = remember { mutableStateOf(false) }
    val writeTargetsFieldKey = remember { mutableStateOf<String?>(null) }
    fun persist() = persistMetadataFieldPrefs(prefs, visibleFieldKeys, customFields, writeTargetSelections)

    @Composable
    fun FieldRow(fieldKey: String, section: MetadataFieldSection) {
        val isCustomField = isCustomMetadataFieldKey(fieldKey)
        val canChange = isCustomField && !isDefaultCustomMetadataField(fieldKey)
        val isDragging = draggingFieldKey.value == fieldKey
        val previewHere = draggingFieldKey.value != null && dragPreviewSection.value == section
        MetadataDragFieldItem(
            fieldKey,
            metadataFieldDisplayLabel(fieldKey, section),
            isCustomField,
            canChange,
            canChange,
            isDragging,
            isDragging,
            EditCustomFieldAction(canChange, fieldKey, customFieldToEdit, showEditCustomFieldDialog),
            DeleteCustomFieldAction(canChange, fieldKey, customFieldToDelete, showDeleteCustomFieldDialog),
            OpenWriteTargetsAction(fieldKey, writeTargetsFieldKey),
            StoreItemBoundsAction(itemBounds, fieldKey),
            DragHeightUpdateAction(fieldKey, draggingFieldKey, draggingItemHeightPx),
            DragStartAction(fieldKey, itemBounds, hapticFeedback, draggingFieldKey, draggingYInWindow,
                draggingTouchOffsetInItem, draggingItemHeightPx, visibleFieldKeys, hiddenFieldKeys,
                visibleSectionBounds, hiddenSectionBounds, dragPreviewSection, dragPreviewInsertIndex),
            DragMoveAction(fieldKey, hapticFeedback, draggingYInWindow, itemBounds, itemSpacingPx, density,
                visibleFieldKeys, hiddenFieldKeys, visibleSectionBounds, hiddenSectionBounds, scope,
                itemPlacementOffsets, prefs, customFields, writeTargetSelections, dragPreviewSection, dragPreviewInsertIndex),
            DragEndAction(fieldKey, hapticFeedback, draggingYInWindow, itemBounds, itemSpacingPx, density,
                visibleFieldKeys, hiddenFieldKeys, visibleSectionBounds, hiddenSectionBounds, scope,
                itemPlacementOffsets, prefs, customFields, writeTargetSelections, draggingFieldKey,
                draggingTouchOffsetInItem, draggingItemHeightPx, dragPreviewSection, dragPreviewInsertIndex),
            CancelDragAction(hapticFeedback, draggingFieldKey, draggingYInWindow, draggingTouchOffsetInItem,
                draggingItemHeightPx, dragPreviewSection, dragPreviewInsertIndex),
            MaterialTheme.colorScheme.secondaryContainer.copy(alpha = if (previewHere) 0.74f else 0.62f),
            !isPinnedBuiltInMetadataField(fieldKey),
            itemPlacementOffsets[fieldKey] ?: 0f
        )
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().safeDrawingPadding()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onBack) { Text(stringResource(R.string.common_back)) }
                Text(stringResource(R.string.custom_metadata_fields_title), Modifier.weight(1f), fontWeight = FontWeight.Bold)
                TextButton(onClick = { showAddDialog.value = true }, content = addFieldButtonRowContent)
            }
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item(key = "visible_title") {
                    Box(Modifier.onGloballyPositioned { visibleSectionBounds.value = it.boundsInWindow().let { b -> b.top to b.bottom } }) {
                        visibleFieldsTitle(this@item)
                    }
                }
                items(visibleFieldKeys, key = { it }) { key ->
                    if (draggingFieldKey.value != null && draggingFieldKey.value != key &&
                        dragPreviewSection.value == MetadataFieldSection.VISIBLE &&
                        dragPreviewInsertIndex.value == visibleFieldKeys.filter { it != draggingFieldKey.value }.indexOf(key)
                    ) dragInsertIndicatorBefore(this)
                    FieldRow(key, MetadataFieldSection.VISIBLE)
                }
                item(key = "hidden_spacer", content = spacer14Content)
                item(key = "hidden_title") {
                    Box(Modifier.onGloballyPositioned { hiddenSectionBounds.value = it.boundsInWindow().let { b -> b.top to Float.MAX_VALUE } }) {
                        hiddenFieldsTitle(this@item)
                    }
                }
                items(hiddenFieldKeys, key = { it }) { key -> FieldRow(key, MetadataFieldSection.HIDDEN) }
                item(key = "end", content = navigationBarsSpacerContent)
            }
        }
    }

    if (showAddDialog.value || showEditCustomFieldDialog.value) {
        val editing = if (showEditCustomFieldDialog.value) customFieldToEdit.value else null
        CustomFieldNameDialog(
            initial = editing.orEmpty(),
            existing = customFields.filter { it != editing } + DEFAULT_CUSTOM_METADATA_FIELDS,
            onDismiss = { showAddDialog.value = false; showEditCustomFieldDialog.value = false },
            onConfirm = { name ->
                val newKey = CUSTOM_METADATA_FIELD_PREFIX + name
                if (editing == null) {
                    customFields += name
                    visibleFieldKeys += newKey
                } else {
                    val oldKey = CUSTOM_METADATA_FIELD_PREFIX + editing
                    customFields[customFields.indexOf(editing)] = name
                    listOf(visibleFieldKeys, hiddenFieldKeys).forEach { list ->
                        list.indexOf(oldKey).takeIf { it >= 0 }?.let { list[it] = newKey }
                    }
                    writeTargetSelections.remove(oldKey)
                    prefs.edit().remove(KEY_WRITE_TARGETS_PREFIX + oldKey).apply()
                }
                persist()
                showAddDialog.value = false
                showEditCustomFieldDialog.value = false
            }
        )
    }
    val deleting = customFieldToDelete.value
    if (showDeleteCustomFieldDialog.value && deleting != null) {
        AlertDialog(
            onDismissRequest = { showDeleteCustomFieldDialog.value = false },
            title = deleteTitleContent,
            text = { Text(stringResource(R.string.custom_metadata_delete_message, deleting)) },
            confirmButton = {
                TextButton(onClick = {
                    customFields.remove(deleting)
                    visibleFieldKeys.remove(CUSTOM_METADATA_FIELD_PREFIX + deleting)
                    hiddenFieldKeys.remove(CUSTOM_METADATA_FIELD_PREFIX + deleting)
                    persist()
                    showDeleteCustomFieldDialog.value = false
                }, content = confirmButtonContent)
            },
            dismissButton = { TextButton(onClick = { showDeleteCustomFieldDialog.value = false }, content = cancelDialogButtonContent) }
        )
    }
    val targetsKey = writeTargetsFieldKey.value
    if (targetsKey != null) {
        val chosen = remember(targetsKey) { mutableStateOf(writeTargetSelections[targetsKey].orEmpty()) }
        AlertDialog(
            onDismissRequest = { writeTargetsFieldKey.value = null },
            title = { Text(stringResource(R.string.custom_metadata_write_targets_title)) },
            text = {
                Column {
                    Text(stringResource(R.string.custom_metadata_write_targets_hint))
                    metadataWriteTargetsForField(targetsKey).forEach { target ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(
                                checked = target.tagKey in chosen.value,
                                onCheckedChange = { on -> chosen.value = if (on) chosen.value + target.tagKey else chosen.value - target.tagKey }
                            )
                            Text(target.label)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    if (chosen.value.isNotEmpty()) writeTargetSelections[targetsKey] = chosen.value
                    persist()
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.Confirm)
                    writeTargetsFieldKey.value = null
                }, content = saveButtonContent)
            },
            dismissButton = { TextButton(onClick = { writeTargetsFieldKey.value = null }, content = cancelButtonContent) }
        )
    }
}

/** The name of a new or renamed custom field: not empty, not one that exists. */
@Composable
private fun CustomFieldNameDialog(
    initial: String,
    existing: List<String>,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    val name = remember { mutableStateOf(initial) }
    val error = remember { mutableStateOf<Int?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (initial.isEmpty()) R.string.custom_metadata_input_new_field_name else R.string.custom_metadata_edit_field)) },
        text = {
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it.replace(",", ""); error.value = null },
                label = { Text(stringResource(R.string.custom_metadata_input_field_name)) },
                placeholder = { Text(stringResource(R.string.custom_metadata_input_field_name_placeholder)) },
                isError = error.value != null,
                supportingText = { error.value?.let { Text(stringResource(it)) } },
                singleLine = true,
                modifier = Modifier.testTag("custom_field_name")
            )
        },
        confirmButton = {
            TextButton(onClick = {
                val value = name.value.trim()
                when {
                    value.isEmpty() -> error.value = R.string.custom_metadata_error_empty_name
                    existing.any { it.equals(value, ignoreCase = true) } -> error.value = R.string.custom_metadata_error_duplicate_name
                    else -> onConfirm(value)
                }
            }, content = if (initial.isEmpty()) addButtonContent else confirmButtonLabelContent)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelButtonLabelContent) }
    )
}
