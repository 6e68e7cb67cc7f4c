package com.example.LyricBox

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects audio metadata update events. When the changed file is the
 * current source or audio path, clears the pending refresh-on-resume flag
 * and refreshes the preview data.
 */
internal class AudioMetadataUpdateCollector(
    private val sourceAudioPath: String,
    private val audioPath: String,
    private val onRefreshPreviewData: () -> Unit,
    private val pendingPreviewDataRefreshOnResumeDelegate: MutableState<Boolean>,
) : FlowCollector<AudioMetadataUpdateEvent> {
    override suspend fun emit(event: AudioMetadataUpdateEvent) {
        val changedPath = event.path
        // A match on either path counts; events for any other file are ignored.
        val matchesCurrent = samePath(changedPath, sourceAudioPath) ||
            samePath(changedPath, audioPath)
        if (matchesCurrent) {
            // Cleared before refreshing, so a pending refresh-on-resume does not repeat the
            // refresh done here.
            pendingPreviewDataRefreshOnResumeDelegate.value = false
            onRefreshPreviewData()
        }
    }
}
