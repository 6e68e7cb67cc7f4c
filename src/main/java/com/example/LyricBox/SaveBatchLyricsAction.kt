/*
 * Persists batch lyric matches and then publishes the result to the UI. The matched items are
 * saved using the configured mode. Only after the save returns is the result stored, the busy flag
 * cleared and the result view flag set.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState

internal class SaveBatchLyricsAction(
    private val context: Context,
    private val result: BatchLyricMatchResult,
    private val config: BatchLyricMatchConfig,
    private val batchLyricMatchResult: MutableState<BatchLyricMatchResult?>,
    private val isBatchLyricsMatching: MutableState<Boolean>,
    private val showBatchLyricMatchResult: MutableState<Boolean>,
) {
    suspend fun run() {
        saveBatchLyricsMatches(context, result.items, config.mode)
        // Stored before the show flag is set, so the result view never opens without its data.
        batchLyricMatchResult.value = result
        isBatchLyricsMatching.value = false
        showBatchLyricMatchResult.value = true
    }
}
