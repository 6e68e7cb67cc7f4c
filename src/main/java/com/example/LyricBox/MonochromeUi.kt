/*
 * Picks white or black for content drawn over a background, and a heart icon drawable for it, by
 * comparing colorLuminance of the background against 0.5. Both default to the theme's background
 * colour.
 */
package com.example.LyricBox

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun rememberMonochromeUiColor(
    backgroundColor: Color = MaterialTheme.colorScheme.background
): Color {
    // A luminance of exactly 0.5 is not below the threshold, so it yields black.
    return if (colorLuminance(backgroundColor) < 0.5f) Color.White else Color.Black
}

@Composable
fun rememberFavoritePlaylistIconRes(
    backgroundColor: Color = MaterialTheme.colorScheme.background
): Int {
    // Dark backgrounds get the dark-mode variant of the heart icon.
    return if (colorLuminance(backgroundColor) < 0.5f) {
        R.drawable.favourite_red_darkmde
    } else {
        R.drawable.favourite_red
    }
}
