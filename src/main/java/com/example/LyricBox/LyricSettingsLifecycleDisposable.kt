package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult

import unnamed.LyricLifecycleObserver
import unnamed.PlayerObserver

class LyricSettingsLifecycleDisposable(
    private val lifecycleOwner: PlayerObserver,
    private val observer: LyricLifecycleObserver
) : DisposableEffectResult {
    /**
     * Removing the observer stops lifecycle callbacks once the effect leaves composition or its
     * keys change.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
