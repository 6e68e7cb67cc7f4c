package com.example.LyricBox.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.LyricBox.R

/** The warning of a modified build; every way out (button, back, outside tap) goes through onDismiss. */
@Composable
fun PiracyWarningDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.piracy_warning_title)) },
        text = { Text(stringResource(R.string.piracy_warning_message)) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_confirm)) } },
    )
}
