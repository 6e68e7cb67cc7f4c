/*
 * Detaches a preference change listener from its SharedPreferences when Compose disposes the
 * owning effect, ending its callbacks.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult

class ShowNowPlayingTopBarPreferenceDisposable(
    private val prefs: SharedPreferences,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener
) : DisposableEffectResult {
    /**
     * Compose may call this when the effect's keys change as well as when it leaves composition.
     */
    override fun dispose() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
