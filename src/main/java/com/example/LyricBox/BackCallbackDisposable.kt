package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult

/**
 * 在 effect 释放时移除 Predictive Back 回调。
 */
private class BackCallbackDisposable(
    private val backCallback: PredictiveBackCallback
) : DisposableEffectResult {
    override fun dispose() {
        // Detaches the back callback when the effect is released.
        backCallback.remove()
    }
}
