package com.example.LyricBox

/**
 * Passes straight through, so a null payload reaches callers unchanged.
 */
private suspend fun loadPlayerLyricPreviewPayload(
    activity: LyricPreviewActivity,
    resolvedNowPath: String,
    resolvedNowMediaStoreId: Long,
): PlayerLyricPreviewPayload? =
    loadPlayerLyricPreviewPayloadForAudio(activity, resolvedNowPath, resolvedNowMediaStoreId)
