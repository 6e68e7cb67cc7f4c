/*
 * Removes its preference listener from the given SharedPreferences when the owning Compose effect
 * is disposed. The class is private, so only this file can use it.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult

private class MiniLyricPreferenceDisposable(
    private val prefs: SharedPreferences,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener
) : DisposableEffectResult {
    override fun dispose() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
