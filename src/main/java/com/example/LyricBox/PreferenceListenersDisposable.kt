/*
 * Unregisters three SharedPreferences change listeners as the cleanup of a Compose
 * DisposableEffect. Each listener is paired with its own preferences instance.
 */
package com.example.LyricBox

import android.content.SharedPreferences

import androidx.compose.runtime.DisposableEffectResult

class PreferenceListenersDisposable(
    private val prefs: SharedPreferences,
    private val musicLibraryPrefsListener: SharedPreferences.OnSharedPreferenceChangeListener,
    private val appSettingsPrefs: SharedPreferences,
    private val appSettingsPrefsListener: SharedPreferences.OnSharedPreferenceChangeListener,
    private val lyricPreviewPrefs: SharedPreferences,
    private val lyricPreviewPrefsListener: SharedPreferences.OnSharedPreferenceChangeListener
): DisposableEffectResult {
    /**
     * Each listener is removed from the instance it is paired with. Unregistering a listener that
     * is not registered on that instance does nothing.
     */
    override fun dispose() {
                prefs.unregisterOnSharedPreferenceChangeListener(musicLibraryPrefsListener)
                appSettingsPrefs.unregisterOnSharedPreferenceChangeListener(appSettingsPrefsListener)
                lyricPreviewPrefs.unregisterOnSharedPreferenceChangeListener(lyricPreviewPrefsListener)}
}
