/*
 * Builds a rename preview for the selected files and publishes it to Compose state. isRenaming is
 * raised while the preview is generated, and the preview is shown only after its list has been
 * stored.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState

internal class BatchRenamePreviewAction(
    private val context: Context,
    private val selectedFiles: List<AudioFile>,
    private val config: RenameConfig,
    private val isRenaming: MutableState<Boolean>,
    private val batchRenamePreviewItems: MutableState<List<RenamePreviewItem>>,
    private val showBatchRenamePreview: MutableState<Boolean>,
) {
    suspend fun run() {
        isRenaming.value = true
        val previewList = generateRenamePreview(context, selectedFiles, config)
        batchRenamePreviewItems.value = previewList
        isRenaming.value = false
        // Set last, so the preview opens with the new list already in place.
        showBatchRenamePreview.value = true
    }
}
