/*
 * Compose effect cleanup that detaches a preference change listener from its SharedPreferences
 * when the effect is disposed.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult

class ProgressBarStylePreferenceDisposable(
    private val prefs: SharedPreferences,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener
) : DisposableEffectResult {
    override fun dispose() {
        // This must be the same listener instance that was registered.
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
