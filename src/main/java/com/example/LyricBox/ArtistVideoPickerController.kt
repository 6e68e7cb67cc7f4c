/*
 * Pairs a video picker's launch action with the composable that draws its dialogs.
 */
package com.example.LyricBox

import androidx.compose.runtime.Composable

internal class ArtistVideoPickerController(
    val launchPicker: () -> Unit,
    val renderDialogs: @Composable () -> Unit
)
