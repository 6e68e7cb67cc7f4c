package com.example.LyricBox

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Data class, so two instances are equal only when every color, brush, flag and the page shape
 * match; being private, only this file can build one.
 */
private data class LyricPreviewScreenColors(
    val backgroundColor: Color,
    val accentColor: Color,
    val baseForegroundColor: Color,
    val menuSurfaceColor: Color,
    val menuContentColor: Color,
    val menuPressedColor: Color,
    val menuBorderColor: Color,
    val dialogContainerColor: Color,
    val dialogContentColor: Color,
    val dialogAccentColor: Color,
    val creatorLyricColor: Color,
    val useStaticCoverChrome: Boolean,
    val useDynamicCoverChrome: Boolean,
    val useRichCoverChrome: Boolean,
    val chromeContainerColor: Color,
    val playbackPanelContainerColor: Color,
    val edgeFadeTopBrush: Brush,
    val edgeFadeBottomBrush: Brush,
    val pageShape: RoundedCornerShape
)
