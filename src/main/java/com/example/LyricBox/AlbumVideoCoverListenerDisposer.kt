/*
 * Detaches the given listener from the player when the Compose effect that registered it leaves
 * composition.
 */
package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class AlbumVideoCoverListenerDisposer(
    private val player: ExoPlayer,
    private val listener: AlbumVideoCoverPlayerListener
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
