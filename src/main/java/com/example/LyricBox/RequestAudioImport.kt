/*
 * Builds lyric candidates on the IO dispatcher. It then either commits the audio import directly
 * or stores it as pending and opens a dialog with the first candidate preselected.
 */
package com.example.LyricBox

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LyricTimingActivity.requestAudioImport(
    path: String,
    mediaStoreId: Long,
    title: String,
    artist: String,
    fromMusicLibrary: Boolean
) {
    val candidates = withContext(Dispatchers.IO) { buildTimingLyricCandidates(path, mediaStoreId) }
    val pending = PendingTimingAudioImport(path, mediaStoreId, title, artist, fromMusicLibrary, candidates)
    // With no candidates the import is committed at once and the dialog is skipped.
    if (candidates.isEmpty()) {
        commitAudioImport(pending, false)
    } else {
        pendingTimingAudioImport = pending
        selectedTimingLyricCandidate = candidates.first()
        showAudioLyricsImportDialog = true
    }
}
