/*
 * Loads the lyric preview payload for the now-playing audio, identified by both path and
 * MediaStore id, through the shared audio loader.
 */
package com.example.LyricBox

internal suspend fun loadPlayerLyricPreviewPayload(
    activity: LyricPreviewActivity,
    resolvedNowPath: String,
    resolvedNowMediaStoreId: Long,
): PlayerLyricPreviewPayload? =
    loadPlayerLyricPreviewPayloadForAudio(activity, resolvedNowPath, resolvedNowMediaStoreId)
