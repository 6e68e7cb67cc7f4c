/*
 * Tracks the preview page's theme preference in Compose state and turns it into a dark-or-light
 * flag, using the app theme for any mode other than light or dark. A SharedPreferences listener is
 * registered in a DisposableEffect and removed by the disposable class when the effect leaves. The
 * listener keeps the state current without reading the preference again on each recomposition.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

internal class LyricPreviewThemeModeDisposable(
    private val prefs: SharedPreferences,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener
) : DisposableEffectResult {
    override fun dispose() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}

/** Whether the preview is dark: the page theme setting (light, dark), followed at once, or the app's theme. */
@Composable
internal fun lyricPreviewDarkTheme(): Boolean {
    val context = LocalContext.current
    val prefs = remember { lyricPreviewSettingsPrefs(context) }
    // Read once on first composition; later changes arrive only through the listener below.
    val mode = remember {
        mutableIntStateOf(prefs.getInt(LyricPreviewActivity.KEY_PAGE_THEME_MODE, LyricPreviewActivity.DEFAULT_PAGE_THEME_MODE))
    }
    DisposableEffect(prefs) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { changed, key ->
            if (key == LyricPreviewActivity.KEY_PAGE_THEME_MODE) {
                mode.intValue = changed.getInt(key, LyricPreviewActivity.DEFAULT_PAGE_THEME_MODE)
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        LyricPreviewThemeModeDisposable(prefs, listener)
    }
    val appDark = appDarkTheme()
    return when (mode.intValue) {
        LyricPreviewActivity.PAGE_THEME_LIGHT -> false
        LyricPreviewActivity.PAGE_THEME_DARK -> true
        else -> appDark
    }
}
