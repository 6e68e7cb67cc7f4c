/*
 * Extrapolates lyric playback time between anchor updates by adding the uptime elapsed since the
 * anchor to the anchored playback position on each frame. anchorRealtimeState must hold a
 * SystemClock.uptimeMillis reading, because that is the clock it is subtracted from. The smoothed
 * value is written to smoothPlaybackState no more often than updateIntervalMs, and the loop ends
 * only when its coroutine is cancelled.
 */
package com.example.LyricBox

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.withFrameNanos

internal suspend fun smoothLyricPlaybackTimeLoop(
    enabled: Boolean,
    updateIntervalMs: Long,
    debugLabel: String?,
    anchorPlaybackState: MutableLongState,
    smoothPlaybackState: MutableLongState,
    anchorRealtimeState: MutableLongState
) {
    // When disabled, the anchor is copied once and later anchor changes are not followed.
    if (!enabled) {
        smoothPlaybackState.longValue = anchorPlaybackState.longValue
        return
    }

    var lastPublishedTimeMs = Long.MIN_VALUE
    var lastPerfLogAtMs = SystemClock.uptimeMillis()
    var perfFrames = 0
    while (true) {
        // The clamp keeps an anchor stamped ahead of now from subtracting time; for example,
        // anchor 5000 at uptime 1000 and now 1250 gives 5250.
        val elapsedSinceAnchorMs = (
                SystemClock.uptimeMillis() - anchorRealtimeState.longValue
                ).coerceAtLeast(0L)
        val smoothedPlaybackTimeMs = anchorPlaybackState.longValue + elapsedSinceAnchorMs
        // Publish once at least updateIntervalMs has advanced since the last published time, or
        // immediately when the time moves backwards.
        if (
            lastPublishedTimeMs == Long.MIN_VALUE ||
            smoothedPlaybackTimeMs < lastPublishedTimeMs ||
            smoothedPlaybackTimeMs - lastPublishedTimeMs >= updateIntervalMs
        ) {
            smoothPlaybackState.longValue = smoothedPlaybackTimeMs
            lastPublishedTimeMs = smoothedPlaybackTimeMs
        }
        perfFrames += 1
        if (ENABLE_PREVIEW_PERF_DIAGNOSTIC_LOG && !debugLabel.isNullOrEmpty()) {
            val perfNowMs = SystemClock.uptimeMillis()
            if (perfNowMs - lastPerfLogAtMs >= 1_000L) {
                logPreviewPerf(
                    "smoothTime[$debugLabel] frames=$perfFrames " +
                            "anchor=${anchorPlaybackState.longValue} " +
                            "current=${smoothPlaybackState.longValue}"
                )
                lastPerfLogAtMs = perfNowMs
                perfFrames = 0
            }
        }
        // This suspends until the next frame, pacing the loop at the display frame rate.
        withFrameNanos { }
    }
}
