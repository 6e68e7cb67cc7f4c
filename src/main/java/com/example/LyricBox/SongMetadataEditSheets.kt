/*
 * Supplies the metadata editor's field-selection sheet and its small dialogs and rows.
 * loadFieldSelectionValues runs on the IO dispatcher. In batch mode it reads one tag from each
 * selected file, and otherwise it reads the cached library list. Either way it trims, drops
 * blanks, removes duplicates and sorts the values. irrelevantMetadataTags starts from the legacy
 * lyric tags and the default tags of fields not shown, then subtracts every tag an enabled field
 * writes to. The composables hold no state of their own: they draw what they are given and report
 * taps through their callbacks.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.LyricBox.utils.AudioMetadataReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The values the field-selection sheet offers for [fieldKey]: batch, those seen in the selected
 * files; single, those the library holds for the field (title, artist, album, album artist, year,
 * genre, rating).
 */
internal suspend fun loadFieldSelectionValues(
    context: Context,
    fieldKey: String,
    isBatchEdit: Boolean,
    selectedPaths: List<String>?
): List<String> = withContext(Dispatchers.IO) {
    // Batch mode reads each selected file from disk, while single mode uses the cached library
    // list, so its options are whatever values that cache holds.
    val values = if (isBatchEdit) {
        // A field with no default tag gives an empty list at once, because return@withContext
        // leaves the whole block and skips the clean-up step at the end.
        val tag = defaultTagForField(fieldKey) ?: return@withContext emptyList()
        // A null selection acts like an empty one. A file whose read throws or returns null is
        // skipped, so one bad file does not fail the list. Ratings are normalized so that "80" and
        // "4" both become "4" and later merge in distinct().
        selectedPaths.orEmpty().mapNotNull { path ->
            runCatching { AudioMetadataReader.readMetadataField(context, path, tag, -1L) }.getOrNull()
                ?.let { if (fieldKey == "rating") normalizeRatingValue(it) else it }
        }
    } else {
        // Keys not matched here, such as "trackNumber", map to "", which the final filter drops,
        // so single mode offers no values for them.
        loadCachedAudioFiles(context).map { song ->
            when (fieldKey) {
                "title" -> song.title; "artist" -> song.artist; "album" -> song.album
                "albumArtist" -> song.albumArtist; "year" -> song.year; "genre" -> song.genre
                "rating" -> normalizeRatingValue(song.rating)
                else -> ""
            }
        }
    }
    // Trimming comes before distinct(), so " Rock" and "Rock" merge. The sort is plain
    // case-sensitive String order, which puts "Zed" before "abba".
    values.map { it.trim() }.filter { it.isNotEmpty() }.distinct().sorted()
}

/** Tags the "clear irrelevant tags" action removes: legacy lyric tags and the fields not shown. */
internal fun irrelevantMetadataTags(context: Context, enabledFields: List<String>): Set<String> {
    // Builds every field key the editor knows: the built-in keys plus each custom field name with
    // the custom prefix added.
    val all = DEFAULT_METADATA_EDIT_FIELDS + loadCustomMetadataFieldNames(context).map { CUSTOM_METADATA_FIELD_PREFIX + it }
    // Any tag an enabled field writes to is protected, even when it also appears among the
    // candidates below.
    val kept = loadWriteTargetTagsByField(context, enabledFields).values.flatten().toSet()
    // Disabled fields that have no default tag add nothing because of mapNotNull. A legacy lyric
    // tag survives when an enabled field writes to it.
    return (LEGACY_LYRICS_TAGS + all.filter { it !in enabledFields }.mapNotNull(::defaultTagForField))
        .filter { it !in kept }.toSet()
}

/** A dialog listing [items]; a tap hands the item to [onSelect]. */
@Composable
internal fun <T> SelectionListDialog(
    title: String,
    items: List<T>,
    emptyText: String,
    label: (T) -> String,
    onSelect: (T) -> Unit,
    onDismiss: () -> Unit
) {
    // The confirmButton slot is left empty, so the only button is cancel; picking an item happens
    // by tapping a row.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                // The empty text is drawn only for an empty list, and in that case the loop below
                // draws nothing.
                if (items.isEmpty()) Text(emptyText)
                // A tap calls onSelect but does not close the dialog; closing it is left to the
                // caller. Each label is cut to two lines with an ellipsis.
                items.forEach { item ->
                    Text(
                        label(item),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.fillMaxWidth().clickable { onSelect(item) }.padding(vertical = 10.dp)
                    )
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { drawCancelText() } }
    )
}

/** A row of the MV or accompaniment: its file name (or none), add and remove. */
@Composable
internal fun CompanionFileRow(
    label: String,
    path: String?,
    addLabel: String,
    tag: String,
    onAdd: () -> Unit,
    onRemove: () -> Unit
) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
            // Test tags are built from [tag], so "mv" gives add_mv and remove_mv.
            TextButton(onClick = onAdd, modifier = Modifier.testTag("add_$tag")) { Text(addLabel) }
            // The remove button appears only when a path is set and not blank.
            if (!path.isNullOrBlank()) TextButton(onClick = onRemove, modifier = Modifier.testTag("remove_$tag")) {
                // Any tag other than "mv" shows the accompaniment remove text.
                if (tag == "mv") drawRemoveMvText() else drawRemoveAccompanimentText()
            }
        }
        // Only the last path segment is shown, taken from java.io.File.name.
        if (!path.isNullOrBlank()) Text(java.io.File(path).name, style = MaterialTheme.typography.bodySmall)
    }
}

/** A confirm dialog of the editor: [text], confirm and cancel. */
@Composable
internal fun EditorConfirmDialog(
    title: (@Composable () -> Unit)?,
    text: @Composable () -> Unit,
    confirm: @Composable RowScope.() -> Unit,
    dismiss: @Composable RowScope.() -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // A tap outside the dialog, or Back, calls onDismiss, just as the cancel button does; confirm
    // calls only onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title,
        text = text,
        confirmButton = { TextButton(onClick = onConfirm) { confirm() } },
        dismissButton = { TextButton(onClick = onDismiss) { dismiss() } }
    )
}
