/*
 * Unregisters a SharedPreferences change listener when its Compose DisposableEffect is disposed,
 * which stops callbacks from that preferences instance.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult

private class MvPreferenceListenerEffect(
    private val mvPrefs: SharedPreferences,
    private val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener
) : DisposableEffectResult {
    override fun dispose() {
        mvPrefs.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }
}
