package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult

import unnamed.ScreenObserver
import unnamed.PlayerObserver

class LifecycleObserverDisposable(
    private val lifecycleOwner: PlayerObserver,
    private val observer: ScreenObserver
): DisposableEffectResult {
    override fun dispose() {
        // Without this the observer keeps receiving lifecycle events after the effect leaves.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
