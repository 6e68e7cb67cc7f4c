package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import unnamed.PlayerObserver
import unnamed.PlayerLifecycleObserver

class HalfScreenPreviewDisposable(
    val lifecycleOwner: PlayerObserver,
    val observer: PlayerLifecycleObserver,
    val playerState: MutableState<ExoPlayer?>
): DisposableEffectResult {
    override fun dispose() {
        // Unregister first so later lifecycle events stop reaching the observer once the player is
        // released.
        lifecycleOwner.getLifecycle().removeObserver(observer)
        playerState.value?.release()
    }
}
