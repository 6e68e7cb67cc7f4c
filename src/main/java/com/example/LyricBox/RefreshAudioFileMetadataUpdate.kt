/*
 * Refreshes one AudioFile entry in the shared list with newly read metadata and with the source
 * file's size and modification time. When includeCover is set, it also swaps the entry's cached
 * cover. The list update and the cover cache changes all run on the main dispatcher. It returns
 * the refreshed entry, or Unit when no entry has the given path.
 */
package com.example.LyricBox

import com.example.LyricBox.utils.AudioMetadata
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.refreshAudioFileMetadataUpdate(
    audioFiles: MutableList<AudioFile>,
    includeCover: Boolean,
    metadata: AudioMetadata,
    refreshedCoverCachePath: String?,
    sourceFile: File,
    path: String,
): Any? = withContext(Dispatchers.Main) {
    val originalIndex = audioFiles.indexOfFirst { it.path == path }
        .takeIf { it >= 0 }
    if (originalIndex != null) {
        val original = audioFiles[originalIndex]
        val oldCoverCachePath = original.coverCachePath
        // Without includeCover the old cover is kept. If the metadata has no cover, the path is
        // cleared. Otherwise a null refreshed path falls back to the old one.
        val newCoverCachePath = when {
            !includeCover -> original.coverCachePath
            metadata.cover == null -> null
            else -> refreshedCoverCachePath ?: original.coverCachePath
        }
        if (includeCover) {
            if (oldCoverCachePath != null) {
                MusicLibraryActivity.removeCoverFromCache(oldCoverCachePath)
                // The old file is deleted only when the cover is dropped or moves to a different
                // path. A cover that keeps the same path stays on disk.
                if (newCoverCachePath == null || oldCoverCachePath != newCoverCachePath) {
                    try {
                        File(oldCoverCachePath).delete()
                    } catch (e: Exception) {
                    }
                }
            }
            if (!newCoverCachePath.isNullOrBlank() && newCoverCachePath != oldCoverCachePath) {
                MusicLibraryActivity.removeCoverFromCache(newCoverCachePath)
            }
        }
        val refreshed = original.copy(
            title = metadata.title,
            artist = metadata.artist,
            album = metadata.album,
            albumArtist = metadata.albumArtist,
            duration = metadata.duration,
            fileSize = sourceFile.length(),
            lastModified = sourceFile.lastModified(),
            coverCachePath = newCoverCachePath,
            genre = metadata.genre
        )
        audioFiles[originalIndex] = refreshed
        refreshed
    } else Unit
}
