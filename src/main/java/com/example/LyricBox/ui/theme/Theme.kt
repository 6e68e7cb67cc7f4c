/*
 * Declares the dark-mode setting and a theme wrapper that gives Material 3's default dark or light
 * color scheme from darkTheme, which defaults to the system setting.
 */
package com.example.LyricBox.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/** The app's dark-mode setting; FOLLOW_SYSTEM maps to a null configured dark mode. */
enum class DarkModeType {
    FOLLOW_SYSTEM,
    LIGHT,
    DARK,
}

@Composable
fun 歌词转换Theme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (darkTheme) darkColorScheme() else lightColorScheme(),
        content = content,
    )
}
