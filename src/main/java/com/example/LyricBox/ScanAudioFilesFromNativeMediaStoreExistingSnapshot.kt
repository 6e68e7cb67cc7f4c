/*
 * Snapshots the current list as a path-to-entry map on the main dispatcher. A duplicate path keeps
 * its last entry.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.scanAudioFilesFromNativeMediaStoreExistingSnapshot(
    audioFiles: List<AudioFile>,
): Map<String, AudioFile> {
    return withContext(Dispatchers.Main) {
        audioFiles.associateBy { it.path }
    }
}
