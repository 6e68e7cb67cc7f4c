package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import unnamed.PlayerLifecycleObserver
import unnamed.PlayerObserver

private class LandscapeMvObserverDisposable(
    private val lifecycleOwner: PlayerObserver,
    private val observer: PlayerLifecycleObserver
) : DisposableEffectResult {
    /**
     * Detaches the observer on dispose so the lifecycle no longer calls into it.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
