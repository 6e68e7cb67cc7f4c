/*
 * Runs a batch lyrics match over the selected files and routes its outcome into Compose state.
 * performBatchLyricsMatch gets three callbacks: one it can poll for cancellation, one that writes
 * the current and total counts into batchLyricsMatchProgress, and one that receives the final
 * result. A result from a run that was not cancelled is passed to SaveBatchLyricsAction, which
 * saves it, stores it, clears the busy flag and shows the result.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BatchLyricsMatchAction(
    private val context: Context,
    private val selectedFiles: List<AudioFile>,
    private val config: BatchLyricMatchConfig,
    private val isLyricsCancelled: MutableState<Boolean>,
    private val batchLyricsMatchProgress: MutableState<Pair<Int, Int>>,
    private val scope: CoroutineScope,
    private val batchLyricMatchResult: MutableState<BatchLyricMatchResult?>,
    private val isBatchLyricsMatching: MutableState<Boolean>,
    private val showBatchLyricMatchResult: MutableState<Boolean>,
) {
    suspend fun run() {
        performBatchLyricsMatch(
            context,
            selectedFiles,
            config,
            { isLyricsCancelled.value },
            { current, total -> batchLyricsMatchProgress.value = current to total },
            { result ->
                // A cancelled run only clears the busy flag; its matches are not saved
                if (!isLyricsCancelled.value) {
                    // The save runs in its own coroutine on scope, so the completion callback
                    // returns without waiting for it. isBatchLyricsMatching stays true until that
                    // save has finished.
                    scope.launch {
                        SaveBatchLyricsAction(
                            context = context,
                            result = result,
                            config = config,
                            batchLyricMatchResult = batchLyricMatchResult,
                            isBatchLyricsMatching = isBatchLyricsMatching,
                            showBatchLyricMatchResult = showBatchLyricMatchResult,
                        ).run()
                    }
                } else {
                    // Without this line a cancelled run would leave the busy flag set, because
                    // only SaveBatchLyricsAction clears it otherwise.
                    isBatchLyricsMatching.value = false
                }
            }
        )
    }
}
