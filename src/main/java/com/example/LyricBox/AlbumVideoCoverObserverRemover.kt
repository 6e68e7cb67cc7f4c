package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import unnamed.vl1
import unnamed.xl1

class AlbumVideoCoverObserverRemover(
    private val lifecycleOwner: xl1,
    private val observer: vl1
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.c(observer)
    }
}
