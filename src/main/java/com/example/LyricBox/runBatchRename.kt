/*
 * Raises the busy flag and zeroes the progress, then hands the current preview list and config to
 * the renamer. The renamer's callbacks update the progress and, on completion, store the result
 * and show it.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun runBatchRename(
    context: Context,
    batchRenamePreviewItems: MutableState<List<RenamePreviewItem>>,
    batchRenameProgress: MutableState<Pair<Int, Int>>,
    batchRenameConfig: MutableState<RenameConfig>,
    batchRenameResult: MutableState<RenameResult?>,
    isRenaming: MutableState<Boolean>,
    showBatchRenameResult: MutableState<Boolean>
) {
    isRenaming.value = true
    // With five preview items, progress starts at (0, 5) before any callback fires.
    batchRenameProgress.value = 0 to batchRenamePreviewItems.value.size
    performBatchRename(
        context,
        batchRenamePreviewItems.value,
        batchRenameConfig.value,
        { current, total -> reportProgress(batchRenameProgress, current, total) },
        { result ->
            isRenaming.value = false
            // The result is set before the show flag, so it is already in place when that flag
            // turns true.
            batchRenameResult.value = result
            showBatchRenameResult.value = true
        }
    )
}

private fun reportProgress(progressState: MutableState<Pair<Int, Int>>, current: Int, total: Int) {
    progressState.value = current to total
}
