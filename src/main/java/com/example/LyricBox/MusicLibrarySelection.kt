/*
 * Holds the library's multi-select bar and the helpers it calls, all of which change one shared
 * SnapshotStateSet of song paths that the batch menus act on. Select all, invert and range work
 * only on the songs now displayed, so paths of songs outside the shown list are kept by each of
 * them. The close button and the back gesture both go through exitMultiSelect, which turns the
 * mode off and empties the paths and lastSelectedIndices together. Range selection runs through a
 * dialog whose two fields hold 1-based list positions.
 */
package com.example.LyricBox

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/*
 * The library's multi-select: the bar (count, select all, invert, range by index, leave) over the
 * list; the batch menus act on selectedPaths.
 */

internal fun selectAllDisplayed(displayAudioFiles: List<AudioFile>, selectedPaths: SnapshotStateSet<String>) {
    // Adds into the set, so songs already selected are not duplicated and songs selected outside
    // the shown list stay selected.
    displayAudioFiles.mapTo(selectedPaths) { it.path }
}

/** Every shown song not selected becomes selected and the others not. */
internal fun invertDisplayedSelection(displayAudioFiles: List<AudioFile>, selectedPaths: SnapshotStateSet<String>) {
    val shown = displayAudioFiles.map { it.path }.toSet()
    // Worked example: shown {a,b,c} and selected {b,x} give next {a,c}; removing the shown paths
    // leaves {x}, and adding next makes {a,c,x}, with x untouched.
    val next = shown - selectedPaths
    selectedPaths.removeAll(shown)
    selectedPaths.addAll(next)
}

/**
 * Adds the songs at list positions start..end (from 1, either order, clamped to the list); false
 * when the text is no number or the range misses the list.
 */
internal fun selectDisplayedRange(
    displayAudioFiles: List<AudioFile>,
    selectedPaths: SnapshotStateSet<String>,
    startText: String,
    endText: String
): Boolean {
    // Blank or non-numeric text returns false before anything is added, which keeps the dialog
    // open.
    val start = startText.trim().toIntOrNull() ?: return false
    val end = endText.trim().toIntOrNull() ?: return false
    // Worked example: start 5, end 2 on a list of 3 gives from 2, to 3, so list indices 1..2 are
    // added; start 10, end 12 gives from 10, to 3, and returns false.
    val from = minOf(start, end).coerceAtLeast(1)
    val to = maxOf(start, end).coerceAtMost(displayAudioFiles.size)
    if (from > to) return false
    (from..to).mapTo(selectedPaths) { displayAudioFiles[it - 1].path }
    // Returning true is what lets the confirm button close the dialog.
    return true
}

/**
 * Shared by the close button and the back handler, so both leave multi-select the same way.
 */
internal fun exitMultiSelect(
    isMultiSelectMode: MutableState<Boolean>,
    selectedPaths: SnapshotStateSet<String>,
    lastSelectedIndices: SnapshotStateList<Int>
) {
    isMultiSelectMode.value = false
    selectedPaths.clear()
    lastSelectedIndices.clear()
}

@Composable
internal fun MusicLibraryMultiSelectBar(
    displayAudioFiles: List<AudioFile>,
    selectedPaths: SnapshotStateSet<String>,
    lastSelectedIndices: SnapshotStateList<Int>,
    isMultiSelectMode: MutableState<Boolean>
) {
    // Kept across recompositions, but reset to closed when the bar leaves composition.
    val showRangeSelectDialog = remember { mutableStateOf(false) }
    // While the bar is in composition, back leaves multi-select instead of doing the screen's
    // default back action.
    BackHandler { exitMultiSelect(isMultiSelectMode, selectedPaths, lastSelectedIndices) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = { exitMultiSelect(isMultiSelectMode, selectedPaths, lastSelectedIndices) }) {
            Icon(Icons.Rounded.Close, contentDescription = stringResource(R.string.common_close))
        }
        // Counts every selected path, including songs the current list does not show.
        Text(
            stringResource(R.string.ml_music_library_selected_count_short, selectedPaths.size),
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.weight(1f)
        )
        TextButton(onClick = { selectAllDisplayed(displayAudioFiles, selectedPaths) }) {
            Text(stringResource(R.string.ml_music_library_select_all))
        }
        TextButton(onClick = { invertDisplayedSelection(displayAudioFiles, selectedPaths) }) {
            Text(stringResource(R.string.ml_music_library_invert_selection))
        }
        TextButton(onClick = { showRangeSelectDialog.value = true }) {
            Text(stringResource(R.string.ml_music_library_range_select_by_index))
        }
        // Empties only the paths; the mode and lastSelectedIndices stay as they are.
        TextButton(onClick = { selectedPaths.clear() }) {
            Text(stringResource(R.string.ml_music_library_clear_selection))
        }
    }
    if (showRangeSelectDialog.value) {
        // Remembered inside the if, so each opening of the dialog starts again from 1 to the list
        // size, which covers the whole list.
        val startText = remember { mutableStateOf("1") }
        val endText = remember { mutableStateOf(displayAudioFiles.size.toString()) }
        AlertDialog(
            onDismissRequest = { showRangeSelectDialog.value = false },
            title = { Text(stringResource(R.string.ml_music_library_range_select_by_index)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.ml_music_library_range, displayAudioFiles.size))
                    OutlinedTextField(
                        value = startText.value,
                        onValueChange = { startText.value = it },
                        label = { Text(stringResource(R.string.ml_music_library_input_start_index)) },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    OutlinedTextField(
                        value = endText.value,
                        onValueChange = { endText.value = it },
                        label = { Text(stringResource(R.string.ml_music_library_input_end_index)) },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    if (selectDisplayedRange(displayAudioFiles, selectedPaths, startText.value, endText.value)) {
                        // Closes only when a range was applied; invalid text leaves the dialog
                        // open with what was typed.
                        showRangeSelectDialog.value = false
                    }
                }) { Text(stringResource(R.string.common_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showRangeSelectDialog.value = false }) { Text(stringResource(R.string.common_cancel)) }
            }
        )
    }
}
