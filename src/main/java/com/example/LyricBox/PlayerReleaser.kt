package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/**
 * `DisposableEffectResult` that releases the ExoPlayer when the enclosing
 * DisposableEffect scope exits.
 */
internal class PlayerReleaser(private val player: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        // A released player cannot be used again; playing needs a new instance.
        player.release()
    }
}
