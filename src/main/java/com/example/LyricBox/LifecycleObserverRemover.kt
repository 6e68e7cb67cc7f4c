package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Small `DisposableEffectResult` that removes the given lifecycle observer
 * from its owner's lifecycle when the enclosing DisposableEffect scope exits.
 */
internal class LifecycleObserverRemover(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Stops lifecycle events reaching the observer after its effect is disposed, and lets the
        // owner drop it.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
