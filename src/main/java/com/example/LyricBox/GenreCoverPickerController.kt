/*
 * Bundles a picker-launching callback with the composable content that renders its dialogs.
 */
package com.example.LyricBox

import androidx.compose.runtime.Composable

internal class GenreCoverPickerController(
    val launchPicker: () -> Unit,
    val renderDialogs: @Composable () -> Unit
)
