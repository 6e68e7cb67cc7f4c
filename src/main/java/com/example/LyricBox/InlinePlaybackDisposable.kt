/*
 * Closes the pending and the current inline playback when a Compose DisposableEffect is disposed.
 */
package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.example.LyricBox.audio.LanFiveSecondPlayback

internal class InlinePlaybackDisposable(
    private val pendingInlineMdxPlayback: MutableState<LanFiveSecondPlayback?>,
    private val inlineMdxPlayback: MutableState<LanFiveSecondPlayback?>
): DisposableEffectResult {
    override fun dispose() {
                // Safe calls skip any slot that is null. Neither state is cleared after closing.
                pendingInlineMdxPlayback.value
                    ?.close()
                inlineMdxPlayback.value
                    ?.close()
    }
}
