/*
 * Acts as a Compose DisposableEffect result that removes the given observer from the owner's
 * lifecycle on dispose, so the observer gets no events after the effect leaves.
 */
package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LyricSettingsLifecycleDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
