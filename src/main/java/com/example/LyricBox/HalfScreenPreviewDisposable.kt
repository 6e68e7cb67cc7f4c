/*
 * Cleans up a half-screen preview when its Compose effect is disposed, detaching the lifecycle
 * observer and releasing the player held in shared state.
 */
package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleEventObserver

class HalfScreenPreviewDisposable(
    val lifecycleOwner: LifecycleOwner,
    val observer: LifecycleEventObserver,
    val playerState: MutableState<ExoPlayer?>
): DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        // The state is read at dispose time, and a null value skips release.
        playerState.value?.release()
    }
}
