package com.example.LyricBox

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.LyricBox.audio.LanFiveSecondPlayback
import com.example.LyricBox.audio.LanSeparationConfig
import com.example.LyricBox.audio.LanSeparationConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * The karaoke button of the library's inline lyric preview, on the shared playback: the song's
 * accompaniment file, or LAN separated playback that the shared player follows (external sync).
 */

/** Puts the shared player back at [positionMs], playing or paused; the seek ends the external sync. */
internal fun restoreInlineOriginalPlayback(controller: MusicPlaybackController, positionMs: Long, wasPlaying: Boolean) {
    controller.seekTo(positionMs)
    if (wasPlaying) controller.play() else controller.pause()
}

/**
 * With an accompaniment file ([companionPath]) the shared player switches to it ([preferCompanion])
 * or back, keeping the position. Otherwise the mix dialog opens and, while the separation server
 * of [modelSelection] is usable, the song is separated from the current position.
 */
internal fun toggleInlineMdx(
    preferCompanion: Boolean,
    context: Context,
    scope: CoroutineScope,
    controller: MusicPlaybackController,
    companionPath: String?,
    modelSelection: LanSeparationConfig?,
    mix: Float,
    mixMenuVisibleState: MutableState<Boolean>,
    pendingState: MutableState<LanFiveSecondPlayback?>,
    inlineState: MutableState<LanFiveSecondPlayback?>,
    switchingState: MutableState<Boolean>,
) {
    if (switchingState.value) return
    val sourcePath = controller.currentAudioPath?.takeIf { it.isNotBlank() } ?: return
    if (companionPath != null) {
        switchingState.value = true
        val targetPath = if (preferCompanion) companionPath else sourcePath
        scope.launch { switchInlineCompanion(controller, sourcePath, targetPath, switchingState) }
        return
    }
    mixMenuVisibleState.value = true
    if (inlineState.value != null || pendingState.value != null) return
    val config = modelSelection?.takeIf { LanSeparationConnectionState.isAvailable }
    val position = controller.realtimePositionMs()
    val duration = controller.realtimeDurationMs()
    if (config == null || duration <= position) {
        val message = if (config == null) R.string.preview_mdx_model_required else R.string.preview_mdx_audio_unavailable
        Toast.makeText(context, context.getString(message), Toast.LENGTH_LONG).show()
        return
    }
    val wasPlaying = controller.isPlaying()
    controller.pause()
    lateinit var candidate: LanFiveSecondPlayback
    candidate = LanFiveSecondPlayback(
        context, sourcePath, duration, config, mix,
        { controller.updateExternalPlaybackSync(candidate.currentPositionMs(), false) },
        { error ->
            if (inlineState.value === candidate) {
                stopInlineMdx(controller, pendingState, inlineState)
                Toast.makeText(context, error.message ?: context.getString(R.string.preview_mdx_separation_failed), Toast.LENGTH_LONG).show()
            }
        },
    )
    pendingState.value = candidate
    switchingState.value = true
    scope.launch {
        startInlineMdxPlayback(candidate, position, wasPlaying, controller, pendingState, inlineState, context, switchingState)
    }
}

/** Ends separated playback; the shared player goes on where it was, playing or paused. */
internal fun stopInlineMdx(
    controller: MusicPlaybackController,
    pendingState: MutableState<LanFiveSecondPlayback?>,
    inlineState: MutableState<LanFiveSecondPlayback?>,
) {
    pendingState.value?.close()
    pendingState.value = null
    val mdx = inlineState.value ?: return
    val position = mdx.currentPositionMs()
    val wasPlaying = mdx.isPlaying()
    inlineState.value = null
    mdx.close()
    restoreInlineOriginalPlayback(controller, position, wasPlaying)
}
