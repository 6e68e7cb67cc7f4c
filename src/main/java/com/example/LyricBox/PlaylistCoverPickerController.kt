/*
 * Pairs a callback that opens the cover picker with a composable that draws its dialogs.
 */
package com.example.LyricBox

import androidx.compose.runtime.Composable

internal class PlaylistCoverPickerController(
    val launchPicker: () -> Unit,
    val renderDialogs: @Composable () -> Unit
)
