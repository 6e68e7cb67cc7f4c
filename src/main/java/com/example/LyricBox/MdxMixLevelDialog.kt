/*
 * Shows the vocal mix choice as a dialog whose state lives with the caller. A tapped preset only
 * reports its value through onMixChange, and the tick moves once the caller passes the new mix
 * back in. Closing only dismisses, while the stop button calls onStopSeparated and is enabled only
 * in companion mode.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlin.math.abs

/**
 * Quarter steps from accompaniment to vocals; the float is what onMixChange receives and the
 * second value is the string resource for the row label.
 */
private val MDX_MIX_PRESETS = listOf(
    0f to R.string.preview_mdx_level_accompaniment,
    0.25f to R.string.preview_mdx_level_accompaniment_plus,
    0.5f to R.string.preview_mdx_level_balanced,
    0.75f to R.string.preview_mdx_level_vocal_plus,
    1f to R.string.preview_mdx_level_vocal,
)

/**
 * The vocal/accompaniment mix of separated playback: five presets (0 = accompaniment only,
 * 1 = vocals only), a note while the first segment is prepared, and a button that stops
 * separated playback while it is on.
 */
@Composable
fun MdxMixLevelDialog(
    mix: Float,
    companionModeEnabled: Boolean,
    isBusy: Boolean,
    onMixChange: (Float) -> Unit,
    onStopSeparated: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.preview_mdx_mix_title)) },
        text = {
            Column {
                if (isBusy) Text(stringResource(R.string.preview_mdx_preparing_first_segment))
                MDX_MIX_PRESETS.forEach { (value, label) ->
                    val selected = abs(mix - value) < 0.01f
                    TextButton(onClick = { onMixChange(value) }, modifier = Modifier.fillMaxWidth()) {
                        Text((if (selected) "✓ " else "") + stringResource(label))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_close)) }
        },
        dismissButton = {
            TextButton(onClick = onStopSeparated, enabled = companionModeEnabled) {
                Text(stringResource(R.string.preview_mdx_disable))
            }
        },
    )
}
