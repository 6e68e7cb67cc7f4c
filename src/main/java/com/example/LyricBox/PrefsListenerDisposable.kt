/*
 * When returned from a DisposableEffect, it unregisters the given preference listener once the
 * effect is disposed, on leaving composition or on a key change.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult

class PrefsListenerDisposable(
    private val appSettingsPrefs: SharedPreferences,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener
) : DisposableEffectResult {
    override fun dispose() {
        appSettingsPrefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
