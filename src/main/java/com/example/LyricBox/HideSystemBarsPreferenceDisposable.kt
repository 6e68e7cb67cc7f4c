/*
 * A Compose effect result that unregisters its preference listener when disposed, so the listener
 * does not outlive the effect.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult

internal class HideSystemBarsPreferenceDisposable(
    private val prefs: SharedPreferences,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener
) : DisposableEffectResult {
    override fun dispose() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
