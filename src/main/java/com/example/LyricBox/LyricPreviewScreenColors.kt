/*
 * Turns the current Material color scheme and a page background mode into one value of colors,
 * brushes and shape for the lyric preview screen. The function reads the theme each time it runs,
 * so its result follows theme changes. It sets the three cover chrome flags by comparing the mode
 * with three constants.
 */
package com.example.LyricBox

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Data class, so two instances are equal only when every color, brush, flag and the page shape
 * match; [lyricPreviewScreenColors] builds the screen's.
 */
internal data class LyricPreviewScreenColors(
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

/** The preview's colours: the theme's (light or dark as the page theme setting says) and the page background mode's cover chrome. */
@Composable
internal fun lyricPreviewScreenColors(pageBackgroundMode: Int): LyricPreviewScreenColors {
    val scheme = MaterialTheme.colorScheme
    /**
     * A mode equal to none of the three constants leaves all cover chrome flags false. The top
     * fade goes from background to transparent and the bottom fade the other way, so content fades
     * out toward both edges. A zero radius gives square page corners.
     */
    return LyricPreviewScreenColors(
        backgroundColor = scheme.background,
        accentColor = scheme.primary,
        baseForegroundColor = scheme.onBackground,
        menuSurfaceColor = scheme.surfaceContainer,
        menuContentColor = scheme.onSurface,
        menuPressedColor = scheme.onSurface.copy(alpha = 0.12f),
        menuBorderColor = scheme.outlineVariant,
        dialogContainerColor = scheme.surfaceContainerHigh,
        dialogContentColor = scheme.onSurface,
        dialogAccentColor = scheme.primary,
        creatorLyricColor = scheme.onBackground.copy(alpha = 0.5f),
        useStaticCoverChrome = pageBackgroundMode == PAGE_BACKGROUND_STATIC_BLUR,
        useDynamicCoverChrome = pageBackgroundMode == PAGE_BACKGROUND_DYNAMIC_FLOW,
        useRichCoverChrome = pageBackgroundMode == PAGE_BACKGROUND_DYNAMIC_AM,
        chromeContainerColor = scheme.background,
        playbackPanelContainerColor = Color.Transparent,
        edgeFadeTopBrush = Brush.verticalGradient(listOf(scheme.background, Color.Transparent)),
        edgeFadeBottomBrush = Brush.verticalGradient(listOf(Color.Transparent, scheme.background)),
        pageShape = RoundedCornerShape(0.dp),
    )
}
