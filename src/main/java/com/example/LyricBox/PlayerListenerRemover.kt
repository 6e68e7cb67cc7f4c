package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/**
 * Removes the first-frame listener from the ExoPlayer instance when
 * the enclosing DisposableEffect scope exits.
 */
internal class PlayerListenerRemover(
    private val player: ExoPlayer,
    private val listener: VideoFirstFrameListener,
) : DisposableEffectResult {
    override fun dispose() {
        // Otherwise the player keeps calling the listener and flipping state the disposed effect
        // owned.
        player.removeListener(listener)
    }
}
