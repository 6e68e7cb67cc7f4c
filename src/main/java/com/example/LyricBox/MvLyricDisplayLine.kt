/*
 * Pairs a line's words with the color used while it is active.
 */
package com.example.LyricBox

import androidx.compose.ui.graphics.Color

internal data class MvLyricDisplayLine(
    val words: List<NewPreviewLyricWord>,
    val activeColor: Color
)
