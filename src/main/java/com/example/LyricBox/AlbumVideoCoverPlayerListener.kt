/*
 * Sets a shared Compose state flag to true once the player reports its first rendered video frame;
 * nothing here sets it back to false.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

class AlbumVideoCoverPlayerListener(
    private val hasRenderedFirstFrame: MutableState<Boolean>
) : Player.Listener {
    override fun onRenderedFirstFrame() {
        hasRenderedFirstFrame.value = true
    }
}
