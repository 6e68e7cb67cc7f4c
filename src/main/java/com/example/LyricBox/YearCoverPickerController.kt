/*
 * Holds a callback opening the cover picker and a composable drawing its dialogs.
 */
package com.example.LyricBox

import androidx.compose.runtime.Composable

internal class YearCoverPickerController(
    val launchPicker: () -> Unit,
    val renderDialogs: @Composable () -> Unit
)
