/*
 * Rebuilds the audio library from the platform media index plus supplemental entries collected
 * from the included folders, working on the IO dispatcher. Entries are matched by path against a
 * snapshot of the current list. Unchanged entries are reused, and only a missing cover cache path
 * is filled in. All other entries have their tags reread from the file. The result is saved, then
 * handed to finishNativeMediaScan on Main with added, removed and updated counts.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import com.example.LyricBox.utils.AudioMetadataReader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scanAudioFilesFromNativeMediaStore(
    context: Context,
    includeFolders: Set<String>,
    excludeFolders: Set<String>,
    excludeShortAudio: Boolean,
    audioFiles: MutableList<AudioFile>,
    onProgress: (Int, Int) -> Unit,
    prefs: SharedPreferences,
    onComplete: (ScanSummary) -> Unit
) {
    withContext(Dispatchers.IO) {
        var added = 0
        var removed = 0
        var updated = 0
        // Starts at -100 so no recorded report exists yet. The call at 0 is reported regardless.
        var lastProgressReported = -100

        // The duration filter uses the index's duration, so an entry reported as 0 ms is dropped
        // when excludeShortAudio is set. distinctBy keeps the first entry for each path.
        val mediaEntries = queryNativeMediaAudioEntries(context)
            .filter { entry ->
                shouldIncludeLibraryPath(entry.path, includeFolders, excludeFolders)
            }
            .filter { entry ->
                !excludeShortAudio || entry.duration >= 60_000L
            }
            .distinctBy { it.path }
            .toMutableList()
        val mediaEntryPaths = mediaEntries.asSequence().map { it.path }.toHashSet()
        val supplementalEntries = collectSupplementalDsdEntriesFromFolders(
            includeFolders,
            excludeFolders,
            mediaEntryPaths
        )
        // Supplemental entries are appended without the duration filter above. Only rereads that
        // go through the check further down apply the short-audio rule to them.
        if (supplementalEntries.isNotEmpty()) {
            mediaEntries.addAll(supplementalEntries)
        }

        // The list is read on Main, the same dispatcher that receives the final result.
        // associateBy keeps the last record when two records share a path.
        val existingSnapshot = withContext(Dispatchers.Main) {
            audioFiles.associateBy { it.path }
        }
        // Insertion order follows the scan order, and the values become the saved list.
        val updatedAudioMap = LinkedHashMap<String, AudioFile>(mediaEntries.size)
        val total = mediaEntries.size
        // Shares lastProgressReported with the enclosing scope. For total 250 it reports 0, 100,
        // 200 and 250.
        suspend fun reportScanProgress(processedCount: Int) {
            // Report the first and last entry, otherwise at most every 100 entries.
            if (processedCount != 0 && processedCount < total &&
                processedCount - lastProgressReported < 100
            ) {
                return
            }
            lastProgressReported = processedCount
            withContext(Dispatchers.Main) {
                onProgress(processedCount, total)
            }
        }

        reportScanProgress(0)

        mediaEntries.forEachIndexed { index, entry ->
            val existing = existingSnapshot[entry.path]
            // Reuse needs both a known record and an index entry that isNativeMediaEntryChanged
            // does not flag.
            val canReuseMediaStoreMetadata = existing != null &&
                !isNativeMediaEntryChanged(existing, entry)
            if (canReuseMediaStoreMetadata) {
                // A null or blank cover path is regenerated from the path and the index's
                // lastModified. It counts as updated only when the new value differs.
                val coverCachePath = existing!!.coverCachePath?.takeIf { it.isNotBlank() }
                    ?: resolveCoverCachePath(context, entry.path, entry.lastModified.toString())
                if (coverCachePath != existing.coverCachePath) {
                    updated++
                    updatedAudioMap[entry.path] = existing.copy(coverCachePath = coverCachePath)
                } else {
                    updatedAudioMap[entry.path] = existing
                }
                reportScanProgress(index + 1)
                return@forEachIndexed
            }

            try {
                val file = File(entry.path)
                // A missing file is not put in the map, so a previously known path counts as
                // removed. The finally block still reports progress.
                if (!file.exists()) {
                    return@forEachIndexed
                }

                val meta = AudioMetadataReader.readMetadata(
                    context,
                    entry.path,
                    entry.mediaStoreId,
                    false
                )
                // The file's own duration wins, and the index value is used only when the file
                // reports none.
                val resolvedDuration = if (meta.duration > 0) meta.duration else entry.duration
                // Checked again because the reread duration can fall under 60 s even when the
                // index value passed.
                if (excludeShortAudio && resolvedDuration < 60_000L) {
                    return@forEachIndexed
                }

                // A non-positive index value falls back to the file system's size and timestamp.
                val fileSize = entry.fileSize.takeIf { it > 0 } ?: file.length()
                val lastModified = entry.lastModified.takeIf { it > 0 } ?: file.lastModified()
                val addedTime = resolveAudioAddedTime(entry.addedTime, lastModified)
                val coverCachePath = resolveCoverCachePath(context, entry.path, lastModified.toString())
                if (existing != null) {
                    val hasChanged = hasAudioMetadataChanged(
                        existing,
                        meta.title,
                        meta.artist,
                        meta.album,
                        meta.albumArtist,
                        meta.rating,
                        resolvedDuration,
                        fileSize,
                        lastModified,
                        addedTime,
                        meta.year,
                        meta.genre,
                        coverCachePath,
                        entry.mediaStoreId
                    )
                    // The record is always replaced, but the counter moves only when
                    // hasAudioMetadataChanged reports a difference.
                    if (hasChanged) updated++
                    updatedAudioMap[entry.path] = existing.copy(
                        title = meta.title,
                        artist = meta.artist,
                        album = meta.album,
                        albumArtist = meta.albumArtist,
                        rating = meta.rating,
                        duration = resolvedDuration,
                        fileSize = fileSize,
                        lastModified = lastModified,
                        addedTime = addedTime,
                        coverCachePath = coverCachePath,
                        year = meta.year,
                        genre = meta.genre,
                        mediaStoreId = entry.mediaStoreId
                    )
                } else {
                    updatedAudioMap[entry.path] = AudioFile(
                        entry.path,
                        meta.title,
                        meta.artist,
                        meta.album,
                        meta.albumArtist,
                        meta.rating,
                        resolvedDuration,
                        fileSize,
                        lastModified,
                        addedTime,
                        coverCachePath,
                        meta.year,
                        meta.genre,
                        entry.mediaStoreId
                    )
                    added++
                }
            } catch (e: Exception) {
                // Keep the previous record when the file can't be read.
                if (existing != null) {
                    // A new path that fails to read is left out entirely.
                    updatedAudioMap[entry.path] = existing
                }
            } finally {
                reportScanProgress(index + 1)
            }
        }

        // Counts snapshot paths missing from the new map: files that vanished, were filtered out
        // or became too short. A snapshot of 10 paths with 8 kept gives 2.
        removed = existingSnapshot.keys.count { it !in updatedAudioMap }
        val updatedAudios = updatedAudioMap.values.toList()
        // The old thumbnail cache is cleared before the new list is written to storage on this IO
        // thread.
        clearLegacyCoverThumbnailCache(context)
        saveCachedAudioFilesBlocking(context, updatedAudios)

        withContext(Dispatchers.Main) {
            // Runs on Main after saving, so the list change and onComplete happen on the main
            // thread.
            finishNativeMediaScan(
                audioFiles = audioFiles,
                updatedAudios = updatedAudios,
                prefs = prefs,
                onScanComplete = onComplete,
                added = added,
                removed = removed,
                updated = updated
            )
        }
    }
}
