package com.example.LyricBox

import androidx.compose.runtime.MutableState
import unnamed.n03

class AlbumVideoCoverPlayerListener(
    private val hasRenderedFirstFrame: MutableState<Boolean>
) : n03 {
    /**
     * The flag is only ever set to true here; this listener never resets it.
     */
    override fun onRenderedFirstFrame() {
        hasRenderedFirstFrame.value = true
    }
}
