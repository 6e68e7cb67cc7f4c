/*
 * Runs a lyrics format conversion over a fixed list of audio files and reports on it through
 * Compose state and a toast. While the conversion runs, each progress callback is written into a
 * shared state as a (current, total) pair. Once the conversion call returns, the converting flag
 * is cleared and the success and failure counts are shown.
 */
package com.example.LyricBox

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class BatchLyricsConvertLambda(
    private val context: Context,
    private val selectedFiles: List<AudioFile>,
    private val targetFormat: BatchLyricsTargetFormat,
    private val batchLyricsConvertProgress: MutableState<Pair<Int, Int>>,
    private val isBatchLyricsConverting: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val result = performBatchLyricsFormatConversion(
            context = context,
            files = selectedFiles,
            targetFormat = targetFormat,
            progressCallback = { current, total ->
                updateConvertProgress(batchLyricsConvertProgress, current, total)
            }
        )
        // Cleared only after the conversion call returns, so the flag stays true for the whole
        // run.
        isBatchLyricsConverting.value = false
        Toast.makeText(
            context,
            context.getString(R.string.ml_music_library_batch_convert_completed, result.successCount, result.failedCount),
            Toast.LENGTH_LONG
        ).show()
    }

    companion object {
        private fun updateConvertProgress(
            batchLyricsConvertProgress: MutableState<Pair<Int, Int>>,
            current: Int,
            total: Int,
        ) {
            // Stores both numbers as one pair value, so readers see them change together; a
            // callback of (3, 10) becomes 3 to 10.
            batchLyricsConvertProgress.value = current to total
        }
    }
}
