/*
 * Seeks an inline playback to a new position and mirrors the result into the controller's external
 * sync; a failed seek tears the playback down and restores the original audio, and the switching
 * flag is cleared either way.
 */
package com.example.LyricBox

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.LyricBox.audio.LanFiveSecondPlayback

internal suspend fun seekInlineMdx(
    mdx: LanFiveSecondPlayback,
    position: Long,
    controller: MusicPlaybackController,
    context: Context,
    inlineState: MutableState<LanFiveSecondPlayback?>,
    switchingState: MutableState<Boolean>
) {
    runCatching { mdx.seekTo(position) }
        .onSuccess {
            controller.updateExternalPlaybackSync(mdx.currentPositionMs(), mdx.isPlaying())
        }
        .onFailure { error ->
            if (inlineState.value === mdx) {
                // Teardown only happens if mdx is still the active inline playback, and the play
                // state is read before close so the restored audio resumes the same way.
                val wasPlaying = mdx.isPlaying()
                inlineState.value = null
                mdx.close()
                restoreInlineOriginalPlayback(controller, position, wasPlaying)
                Toast.makeText(context, error.message ?: context.getString(R.string.preview_mdx_separation_failed), Toast.LENGTH_LONG).show()
            }
        }
    switchingState.value = false
}
