/*
 * When its Compose effect is disposed, shows the lyric system bars again, but only if they were
 * hidden and the activity has a window.
 */
package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import androidx.activity.ComponentActivity

internal class SystemBarsRestoreEffect(
    private val shouldHideSystemBars: Boolean,
    private val activity: ComponentActivity?
) : DisposableEffectResult {
    override fun dispose() {
        if (shouldHideSystemBars) {
            activity?.window?.let { showLyricSystemBarsCompat(it) }
        }
    }
}
