/*
 * Ties a PredictiveBackCallback to the composition. PredictiveBackEffect registers the callback
 * with the window's back dispatcher, scoped to the current lifecycle owner, and
 * BackCallbackDisposable removes it again when the effect leaves the composition or one of its
 * keys changes.
 */
package com.example.LyricBox

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * 在 effect 释放时移除 Predictive Back 回调。
 */
private class BackCallbackDisposable(
    private val backCallback: PredictiveBackCallback
) : DisposableEffectResult {
    override fun dispose() {
        backCallback.remove()
    }
}

/**
 * While [enabled], back in this screen's window goes to a [PredictiveBackCallback]: the gesture's
 * progress to [onPreviewProgress] (while [previewProgressEnabled]), the committed back to [onBack].
 */
@Composable
internal fun PredictiveBackEffect(
    enabled: Boolean,
    previewProgressEnabled: Boolean,
    onPreviewProgress: (Float) -> Unit,
    onBack: () -> Unit
) {
    // Without a dispatcher owner, no callback is registered at all.
    val dispatcherOwner = LocalOnBackPressedDispatcherOwner.current ?: return
    val lifecycleOwner = LocalLifecycleOwner.current
    // These states let the live callback read the newest values and lambdas without being
    // registered again, so only enabled is an effect key.
    val previewProgressEnabledState = rememberUpdatedState(previewProgressEnabled)
    val onPreviewProgressState = rememberUpdatedState(onPreviewProgress)
    val onBackState = rememberUpdatedState(onBack)
    // A change of owner or of enabled disposes the old callback, then adds a new one.
    DisposableEffect(dispatcherOwner, lifecycleOwner, enabled) {
        val backCallback = PredictiveBackCallback(enabled, previewProgressEnabledState, onPreviewProgressState, onBackState)
        dispatcherOwner.onBackPressedDispatcher.addCallback(lifecycleOwner, backCallback)
        BackCallbackDisposable(backCallback)
    }
}
