/*
 * Lets a Compose disposable effect clear the window's keep-screen-on flag when the effect leaves
 * composition.
 */
package com.example.LyricBox

import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.activity.ComponentActivity

class KeepScreenOnDisposable(
    private val activity: ComponentActivity?,
    private val shouldKeepScreenOn: Boolean
) : DisposableEffectResult {
    override fun dispose() {
        // A null activity or a false shouldKeepScreenOn makes dispose do nothing.
        if (activity != null && shouldKeepScreenOn) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
