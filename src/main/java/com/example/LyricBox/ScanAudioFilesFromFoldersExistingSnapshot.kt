/*
 * Builds a path-keyed map of the current list on the main dispatcher. If two entries share a path,
 * the last one wins.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.scanAudioFilesFromFoldersExistingSnapshot(
    audioFiles: List<AudioFile>,
): Map<String, AudioFile> {
    return withContext(Dispatchers.Main) {
        audioFiles.associateBy { it.path }
    }
}
