/*
 * Applies two preview settings to the hosting activity's window while this composable is shown:
 * keeping the screen on and hiding the system bars. Both start from the stored values and then
 * follow later changes through a preference listener. The listener writes Compose state, and each
 * change of that state disposes the matching window effect and runs it again. When no activity is
 * found in the context chain, the window steps do nothing.
 */
package com.example.LyricBox

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Walks down the chain of wrapped contexts until it reaches a ComponentActivity. An activity
 * wrapped twice is found after two steps. A context that is neither an activity nor a wrapper,
 * such as an application context, ends the walk with null.
 */
private tailrec fun Context.previewActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.previewActivity()
    else -> null
}

/**
 * The preview's window as the settings choose, followed live: the screen kept on
 * (`KEY_SCREEN_KEEP_ON`) and the system bars hidden (`KEY_HIDE_SYSTEM_BARS`) while the preview shows.
 */
@Composable
internal fun LyricPreviewWindowEffects() {
    val context = LocalContext.current
    val activity = remember(context) { context.previewActivity() }
    val prefs = remember { lyricPreviewSettingsPrefs(context) }
    var keepScreenOn by remember {
        mutableStateOf(prefs.getBoolean(LyricPreviewActivity.KEY_SCREEN_KEEP_ON, LyricPreviewActivity.DEFAULT_SCREEN_KEEP_ON))
    }
    var hideSystemBars by remember {
        mutableStateOf(prefs.getBoolean(LyricPreviewActivity.KEY_HIDE_SYSTEM_BARS, LyricPreviewActivity.DEFAULT_HIDE_SYSTEM_BARS))
    }
    DisposableEffect(prefs) {
        // Only the two keys below matter; any other key, or a null key, changes nothing. Setting
        // either state reruns the effect below that is keyed on it.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { changed, key ->
            when (key) {
                LyricPreviewActivity.KEY_SCREEN_KEEP_ON ->
                    keepScreenOn = changed.getBoolean(key, LyricPreviewActivity.DEFAULT_SCREEN_KEEP_ON)
                LyricPreviewActivity.KEY_HIDE_SYSTEM_BARS ->
                    hideSystemBars = changed.getBoolean(key, LyricPreviewActivity.DEFAULT_HIDE_SYSTEM_BARS)
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        HideSystemBarsPreferenceDisposable(prefs, listener)
    }
    // Keyed on the flag, so each change disposes the previous run before this one. The flag is
    // only ever added here; what happens to it on disposal is left to KeepScreenOnDisposable.
    DisposableEffect(activity, keepScreenOn) {
        if (keepScreenOn) activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        KeepScreenOnDisposable(activity, keepScreenOn)
    }
    // When on, hides the system bars through the window's insets controller; bringing them back is
    // left to SystemBarsRestoreEffect.
    DisposableEffect(activity, hideSystemBars) {
        if (hideSystemBars) {
            activity?.window?.let { WindowCompat.getInsetsController(it, it.decorView).hide(WindowInsetsCompat.Type.systemBars()) }
        }
        SystemBarsRestoreEffect(hideSystemBars, activity)
    }
}
