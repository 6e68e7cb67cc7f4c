/*
 * Starts a candidate inline playback and makes it the active one only if it is still the pending
 * request when start returns. A candidate that was replaced meanwhile is closed, and a failed
 * start restores the original audio and shows the error.
 */
package com.example.LyricBox

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.LyricBox.audio.LanFiveSecondPlayback

internal suspend fun startInlineMdxPlayback(
    candidate: LanFiveSecondPlayback,
    position: Long,
    wasPlaying: Boolean,
    controller: MusicPlaybackController,
    pendingState: MutableState<LanFiveSecondPlayback?>,
    inlineState: MutableState<LanFiveSecondPlayback?>,
    context: Context,
    switchingState: MutableState<Boolean>
) {
    runCatching {
        candidate.start(position, wasPlaying)
    }.onSuccess {
        if (pendingState.value === candidate) {
            pendingState.value = null
            inlineState.value = candidate
            controller.beginExternalPlaybackSync(candidate.currentPositionMs(), candidate.isPlaying())
        } else {
            // Another request replaced this candidate while it was starting, so it is closed
            // instead of becoming active.
            candidate.close()
        }
    }.onFailure { error ->
        if (pendingState.value === candidate) {
            pendingState.value = null
            candidate.close()
            restoreInlineOriginalPlayback(controller, position, wasPlaying)
            Toast.makeText(context, error.message ?: context.getString(R.string.preview_mdx_separation_failed), Toast.LENGTH_LONG).show()
        }
    }
    switchingState.value = false
}
