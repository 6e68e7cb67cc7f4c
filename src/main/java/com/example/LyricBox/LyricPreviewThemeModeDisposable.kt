package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult

/**
 * Dispose removes the theme-mode listener, so it cannot outlive the effect.
 */
private class LyricPreviewThemeModeDisposable(
    private val prefs: SharedPreferences,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener
) : DisposableEffectResult {
    override fun dispose() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
