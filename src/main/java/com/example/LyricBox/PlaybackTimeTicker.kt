/*
 * Reads the playback position through a supplied getter and pushes it to a time-change callback
 * for as long as the calling coroutine runs.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PlaybackTimeTicker(
    private val onCurrentTimeChange: (Long) -> Unit,
    private val onGetCurrentPosition: () -> Long,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Polls the playback position every 100 ms until cancelled.
        while (true) {
            // The first report comes only after this initial wait, and the suspending delay is
            // where cancellation ends the loop.
            delay(100)
            onCurrentTimeChange(onGetCurrentPosition())
        }
    }
}
