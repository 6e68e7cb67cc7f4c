/*
 * Acts as a DisposableEffect result that calls the callback with false on dispose, marking the
 * desktop lyric settings as no longer visible.
 */
package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult

class LyricSettingsVisibilityDisposable(
    private val onDesktopLyricSettingsVisibilityChange: (Boolean) -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        onDesktopLyricSettingsVisibilityChange(false)
    }
}
