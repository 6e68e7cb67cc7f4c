/*
 * Shows a confirmation dialog that lists the lines chosen for sharing, each with its non-blank
 * translations, and reports which of two actions was picked through one Boolean callback. The list
 * scrolls once it is taller than 360 dp. The dialog neither builds nor sends the card itself.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The chosen lines (with their translations) before the card goes out: shared ([onAction] false) or saved to the device (true). */
@Composable
@Suppress("UNCHECKED_CAST")
internal fun LyricShareDialog(items: List<LyricShareLineItem>, onDismiss: () -> Unit, onAction: (Boolean) -> Unit) {
    // Tapping outside the dialog calls only onDismiss, so neither action runs.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.lyric_preview_share_selected_count, items.size)) },
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                itemsIndexed(items, key = IndexedItemLambda(0) as (Int, LyricShareLineItem) -> Any) { _, item ->
                    Text(item.text, fontWeight = FontWeight.Medium, modifier = Modifier.padding(top = 6.dp))
                    // Blank translation lines are skipped here, as they are on the card itself.
                    item.translationLines.filter { it.isNotBlank() }.forEach { Text(it) }
                }
            }
        },
        confirmButton = { TextButton(onClick = { onAction(false) }) { Text(stringResource(R.string.lyric_preview_share_action_share)) } },
        dismissButton = { TextButton(onClick = { onAction(true) }) { Text(stringResource(R.string.lyric_preview_share_action_save_local)) } },
    )
}
