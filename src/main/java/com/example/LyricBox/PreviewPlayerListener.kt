/*
 * Feeds preview ExoPlayer events back into the activity. When the player is ready, it records a
 * usable duration. When playback ends, it sets a completion flag. On a playback error, if fallback
 * is allowed, it starts a fallback transcode from the current position.
 */
package com.example.LyricBox

import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

internal class PreviewPlayerListener(
    private val fallbackPath: String,
    private val allowFallback: Boolean,
    private val player: ExoPlayer,
    private val activity: LyricPreviewActivity,
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            Player.STATE_READY -> {
                val d = player.duration
                // The duration is C.TIME_UNSET while unknown, so only a known positive value is
                // accepted.
                val durationMs = d.takeIf { it != C.TIME_UNSET && it > 0L }
                if (durationMs != null) {
                    activity.previewAudioDuration = durationMs
                    activity.previewLastKnownDuration = durationMs
                } else if (activity.previewAudioDuration <= 0L && activity.previewLastKnownDuration > 0L) {
                    activity.previewAudioDuration = activity.previewLastKnownDuration
                }
            }
            Player.STATE_ENDED -> {
                activity.playbackCompleted = true
            }
        }
    }
    override fun onPlayerError(error: PlaybackException) {
        val marker = "exoplayer_error"
        // When fallback is not allowed, the error is left unhandled here.
        if (allowFallback) {
            // Continue from the current position with the transcoded fallback
            val resumeMs = player.currentPosition.coerceAtLeast(0L)
            activity.startFallbackTranscode(
                fallbackPath,
                resumeMs,
                true,
                marker
            )
        }
    }
}
