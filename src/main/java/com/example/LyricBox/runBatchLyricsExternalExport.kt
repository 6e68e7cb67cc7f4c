/*
 * Runs a batch lyrics export over the selected files and mirrors its progress into a Compose state
 * pair. When the export returns, it clears the busy flag and shows a long toast with the result's
 * success and failure counts.
 */
package com.example.LyricBox

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun runBatchLyricsExternalExport(
    context: Context,
    selectedFiles: List<AudioFile>,
    config: BatchLyricsExternalExportConfig,
    batchLyricsExportProgress: MutableState<Pair<Int, Int>>,
    isBatchLyricsExporting: MutableState<Boolean>
) {
    val result = performBatchLyricsExternalExport(
        context,
        selectedFiles,
        config,
        { done, total -> reportProgress(batchLyricsExportProgress, done, total) }
    )
    // The flag is only cleared here; setting it to true is left to the caller.
    isBatchLyricsExporting.value = false
    Toast.makeText(
        context,
        context.getString(
            R.string.ml_music_library_batch_export_completed,
            result.successCount,
            result.failedCount
        ),
        Toast.LENGTH_LONG
    ).show()
}

/**
 * Top-level private functions are private to their file, so the same-named helpers in the sibling
 * files do not clash.
 */
private fun reportProgress(state: MutableState<Pair<Int, Int>>, done: Int, total: Int) {
    state.value = done to total
}
