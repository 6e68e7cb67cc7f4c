/*
 * Re-reads song tags into the shared library list and runs the library screen's small timers.
 * refreshAudioFileMetadata finds the path's record on the main thread, reads its tags on the IO
 * dispatcher and passes the result to refreshAudioFileMetadataUpdate.
 * updateMetadataForAudioPathsBatch wraps applyPendingMetadataUpdates and reports which records
 * were replaced. Each timer helper cancels the job held in its MutableState and then launches a
 * new delayed job, so repeated calls restart the wait instead of stacking.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import com.example.LyricBox.utils.AudioMetadataReader
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the file's tags again and replaces its record in allAudioFiles (with includeCover, its
 * cover cache too). Null when the file is not listed or cannot be read.
 */
suspend fun refreshAudioFileMetadata(
    context: Context,
    path: String,
    allAudioFiles: SnapshotStateList<AudioFile>,
    includeCover: Boolean = true
): AudioFile? {
    val sourceFile = File(path)
    // The list is Compose snapshot state shared with the UI, so it is read on the main thread. A
    // path with no record returns null before any file is read.
    val mediaStoreId = withContext(Dispatchers.Main) {
        allAudioFiles.firstOrNull { it.path == path }?.mediaStoreId
    } ?: return null
    val metadata = withContext(Dispatchers.IO) {
        // Any exception from the reader becomes null, so an unreadable file returns null instead
        // of throwing.
        runCatching { AudioMetadataReader.readMetadata(context, path, mediaStoreId, false) }.getOrNull()
    } ?: return null
    // The cover cache path is resolved only when covers are wanted and the tags hold one. It is
    // keyed by the file's last-modified time as a string, which File reports as 0 for a missing
    // file.
    val refreshedCoverCachePath = if (includeCover && metadata.cover != null) {
        withContext(Dispatchers.IO) { resolveCoverCachePath(context, path, sourceFile.lastModified().toString()) }
    } else null
    // The as? cast turns any result that is not an AudioFile into null.
    return coroutineScope {
        refreshAudioFileMetadataUpdate(allAudioFiles, includeCover, metadata, refreshedCoverCachePath, sourceFile, path)
    } as? AudioFile
}

/**
 * One batch of metadata updates (path → kind): the records are re-read, the cache saved, the
 * indexes, an open song-info sheet and the list refreshed. Returns the records that changed.
 */
internal suspend fun updateMetadataForAudioPathsBatch(
    context: Context,
    allAudioFiles: SnapshotStateList<AudioFile>,
    scope: CoroutineScope,
    lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    lyricSearchIndexJob: MutableState<Job?>,
    searchQuery: MutableState<String>,
    displayAudioFiles: SnapshotStateList<AudioFile>,
    displayUpdateVersion: MutableIntState,
    displayUpdateJob: MutableState<Job?>,
    isUpdatingDisplayList: MutableState<Boolean>,
    isSearching: MutableState<Boolean>,
    searchArtistResults: MutableState<List<ArtistInfo>>,
    searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    favoritePaths: SnapshotStateSet<String>,
    sortType: MutableState<SortType>,
    sortOrder: MutableState<SortOrder>,
    commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>,
    hasCompletedInitialDisplayBuild: MutableState<Boolean>,
    completedSearchResultVersion: MutableIntState,
    albumTrackSortCache: Map<String, Int>,
    trackSortWarmupJob: MutableState<Job?>,
    trackSortWarmupKey: MutableState<String?>,
    commentSearchIndexJob: MutableState<Job?>,
    selectedSongInfoAudio: MutableState<AudioFile?>,
    pathToKind: Map<String, AudioMetadataUpdateKind>
): List<AudioFile> {
    // Both snapshots hold the batch's records, read on the main thread. If a path is listed twice,
    // associateBy keeps the last record.
    suspend fun recordsOfBatch() = withContext(Dispatchers.Main) {
        allAudioFiles.filter { it.path in pathToKind }.associateBy { it.path }
    }
    val before = recordsOfBatch()
    coroutineScope {
        // The batch map and the track sort cache are passed as fresh copies, so the callee can
        // change them without touching the caller's maps.
        applyPendingMetadataUpdates(
            LinkedHashMap(pathToKind), context, allAudioFiles, scope, lyricSearchIndex, lyricSearchIndexJob,
            searchQuery, displayAudioFiles, displayUpdateVersion, displayUpdateJob, isUpdatingDisplayList, isSearching,
            searchArtistResults, searchAlbumResults, favoritePaths, sortType, sortOrder, commentSearchIndex,
            artistSplitWhitelist, featuringKeywords, hasCompletedInitialDisplayBuild, completedSearchResultVersion,
            albumTrackSortCache.toMutableMap(), trackSortWarmupJob, trackSortWarmupKey, commentSearchIndexJob,
            selectedSongInfoAudio
        )
    }
    // Change is judged by identity. A record counts when its object was replaced, even by an equal
    // one, and so does a path that had no record before. A record that was removed is not
    // returned.
    return recordsOfBatch().values.filter { it !== before[it.path] }
}

/** Shows the scan progress popup only when the scan still runs after a short wait. */
fun startScanPopupDelay(
    scope: CoroutineScope,
    scanPopupDelayJob: MutableState<Job?>,
    showScanProgressPopup: MutableState<Boolean>,
    isScanning: MutableState<Boolean>
) {
    // Cancelling first keeps only one popup timer pending, so a new scan restarts the wait.
    scanPopupDelayJob.value?.cancel()
    scanPopupDelayJob.value = scope.launch {
        delay(SCAN_POPUP_DELAY_MS)
        // A scan that ends within the 500 ms wait never shows the popup.
        if (isScanning.value) showScanProgressPopup.value = true
    }
}

private const val SCAN_POPUP_DELAY_MS = 500L

/** Hides the "scan complete" banner after its time. */
suspend fun resetScanCompleteAfterDelay(showScanComplete: MutableState<Boolean>) = coroutineScope {
    // coroutineScope makes this call suspend until every coroutine the hider launches in this
    // scope has finished.
    ScanCompleteHider(showScanComplete).invoke(this)
}

/** Shows the grid's scrollbar, and fades it out after a pause without scrolling. */
fun resetHideTimer(
    scope: CoroutineScope,
    hideTimerJob: MutableState<Job?>,
    targetScrollbarAlpha: MutableState<Float>
) {
    // Each call, such as one per scroll event, cancels the pending fade and shows the bar at once.
    // The bar fades only after 1.5 s with no further call.
    hideTimerJob.value?.cancel()
    targetScrollbarAlpha.value = 1f
    hideTimerJob.value = scope.launch {
        delay(1500L)
        targetScrollbarAlpha.value = 0f
    }
}
