/*
 * Advances an elapsed-milliseconds float state from frame timestamps while running, resuming from
 * whatever value the state already holds. Frame time is measured from the first awaited frame and
 * added to that starting value. A new value is published only after at least frameIntervalMs has
 * passed since the last one. The key appears only in diagnostic logs, and the loop ends only
 * through cancellation.
 */
package com.example.LyricBox

import android.os.SystemClock
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.withFrameNanos
import kotlin.math.roundToInt

internal suspend fun throttledFrameLoop(
    running: Boolean,
    key: Any?,
    elapsedMsState: MutableFloatState,
    frameIntervalMs: Long,
    debugLabel: String?
) {
    // When paused, the state keeps its last value, so a later running call continues from there.
    if (!running) {
        if (ENABLE_PREVIEW_PERF_DIAGNOSTIC_LOG && !debugLabel.isNullOrEmpty()) {
            logPreviewPerf(
                "frameLoop[$debugLabel] paused elapsed=${elapsedMsState.floatValue.roundToInt()} " +
                        "intervalMs=$frameIntervalMs"
            )
        }
        return
    }
    // Any fractional milliseconds are dropped when resuming.
    val startElapsedMs = elapsedMsState.floatValue.toLong()
    val firstFrameNanos = withFrameNanos { it }
    var lastPublishedElapsedMs = Long.MIN_VALUE
    var lastPerfLogAtMs = SystemClock.uptimeMillis()
    var perfCallbacks = 0
    var perfDispatches = 0
    while (true) {
        val frameDeltaNanos = withFrameNanos { frameTimeNanos -> frameTimeNanos - firstFrameNanos }
        // For example, with a start of 400 and an interval of 50, a frame 16 ms after the first
        // publishes 416, and frames are then skipped until one reaches 466.
        val nextElapsedMs = frameDeltaNanos / 1_000_000L + startElapsedMs
        perfCallbacks += 1
        // Publish only once at least frameIntervalMs has advanced since the last published value.
        if (
            lastPublishedElapsedMs == Long.MIN_VALUE ||
            nextElapsedMs - lastPublishedElapsedMs >= frameIntervalMs
        ) {
            elapsedMsState.floatValue = nextElapsedMs.toFloat()
            lastPublishedElapsedMs = nextElapsedMs
            perfDispatches += 1
        }
        if (ENABLE_PREVIEW_PERF_DIAGNOSTIC_LOG && !debugLabel.isNullOrEmpty()) {
            val perfNowMs = SystemClock.uptimeMillis()
            if (perfNowMs - lastPerfLogAtMs >= 1_000L) {
                logPreviewPerf(
                    "frameLoop[$debugLabel] callbacks=$perfCallbacks dispatches=$perfDispatches " +
                            "intervalMs=$frameIntervalMs keyHash=${key.hashCode()}"
                )
                lastPerfLogAtMs = perfNowMs
                perfCallbacks = 0
                perfDispatches = 0
            }
        }
    }
}
