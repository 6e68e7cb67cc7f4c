/*
 * Collects what one preview refresh needs: a lyric payload with a source label, the audio
 * metadata, and a companion audio path. The file's payload is always loaded first, but
 * caller-supplied lyrics replace it.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * True only when lines exist and at least one has a non-blank agent name; null lines give false.
 */
private fun PlayerLyricPreviewPayload.hasSingerAgents(): Boolean {
    return lines?.any { !it.agentDisplayName.isNullOrBlank() } == true
}

internal suspend fun LyricPreviewActivity.refreshResult(
    requestSourcePath: String,
    requestMediaStoreId: Long,
    preferredLyricsContent: String?,
    previewTitleState: MutableState<String>,
): Triple<Pair<PlayerLyricPreviewPayload?, String>, PreviewAudioMetadata, String?> {
    val payloadResult = loadPlayerLyricPreviewPayloadForAudio(
        this,
        requestSourcePath,
        requestMediaStoreId,
    )
    // Null, empty or whitespace-only content counts as not supplied.
    val providedPayload = preferredLyricsContent
        ?.takeIf(String::isNotBlank)
        ?.let(::buildPlayerLyricPreviewPayloadFromContent)
    return Triple(
        when {
            // For example, supplied lines with a singer name give "returned-agents"; without
            // usable supplied lyrics, the label is "file" even if that payload is null.
            providedPayload != null -> providedPayload to if (providedPayload.hasSingerAgents()) {
                "returned-agents"
            } else {
                "returned"
            }
            else -> payloadResult to "file"
        },
        loadAudioMetadata(
            this,
            sourcePath = requestSourcePath,
            title = previewTitleState.value.ifBlank { titleFromPath(requestSourcePath) },
            mediaStoreId = requestMediaStoreId,
            bootstrapCover = null,
            includePremiumLoudnessMetrics = false,
        ),
        resolveCompanionAudioPath(requestSourcePath),
    )
}
