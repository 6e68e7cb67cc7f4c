/*
 * Links a SharedPreferences change listener to a Compose DisposableEffect, so the listener stops
 * receiving change callbacks once the effect is disposed.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult

/**
 * Unregisters the `SharedPreferences.OnSharedPreferenceChangeListener`
 * when the enclosing DisposableEffect scope exits.
 */
internal class PrefsListenerDisposer(
    private val prefs: SharedPreferences,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener,
) : DisposableEffectResult {
    override fun dispose() {
        // Unregistering matches by instance, so this must be the same listener object that was
        // registered earlier.
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
