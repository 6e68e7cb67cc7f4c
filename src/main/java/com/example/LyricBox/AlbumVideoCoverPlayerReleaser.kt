/*
 * Releases the player when the Compose effect that owns it is disposed; a released ExoPlayer
 * cannot be used again.
 */
package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class AlbumVideoCoverPlayerReleaser(
    private val player: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
