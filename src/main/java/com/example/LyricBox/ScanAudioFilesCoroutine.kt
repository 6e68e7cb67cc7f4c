/*
 * Runs an audio scan through scanAudioFiles and connects its two callbacks to UI state. Progress
 * pairs are written to scanProgress as they arrive. On completion, the scanning flag and progress
 * popup are cleared and the summary is stored. A completion notice appears for three seconds only
 * when storage was available and something changed, and the displayed list is then rebuilt from
 * allAudioFiles. The small helpers at the end are the setters and the test that these callbacks
 * use.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun runScanAudioFiles(
    context: Context,
    prefs: SharedPreferences,
    allAudioFiles: SnapshotStateList<AudioFile>,
    forceFullScan: Boolean,
    scanProgress: MutableState<Pair<Int, Int>?>,
    scope: CoroutineScope,
    isScanning: MutableState<Boolean>,
    scanPopupDelayJob: MutableState<Job?>,
    showScanProgressPopup: MutableState<Boolean>,
    scanSummary: MutableState<ScanSummary?>,
    hasCompletedManualScan: MutableState<Boolean>,
    showScanComplete: MutableState<Boolean>,
    displayAudioFiles: SnapshotStateList<AudioFile>,
    displayUpdateVersion: MutableIntState,
    displayUpdateJob: MutableState<Job?>,
    searchQuery: MutableState<String>,
    isUpdatingDisplayList: MutableState<Boolean>,
    isSearching: MutableState<Boolean>,
    searchArtistResults: MutableState<List<ArtistInfo>>,
    searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    favoritePaths: SnapshotStateSet<String>,
    sortType: MutableState<SortType>,
    sortOrder: MutableState<SortOrder>,
    lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>,
    hasCompletedInitialDisplayBuild: MutableState<Boolean>,
    completedSearchResultVersion: MutableIntState,
    albumTrackSortCache: MutableMap<String, Int>,
    trackSortWarmupJob: MutableState<Job?>,
    trackSortWarmupKey: MutableState<String?>
) {
    // Each report is stored as a (current, total) pair; for example, 12 of 40 files becomes (12,
    // 40).
    val onProgress: (Int, Int) -> Unit = { current, total ->
        updateScanProgress(scanProgress, current, total)
    }

    // These steps run in order: scanning ends and the popup hides first, then the summary and the
    // manual-scan flag are recorded, and only then is the notice decided and the display list
    // rebuilt.
    val onComplete: (ScanSummary) -> Unit = { summary: ScanSummary ->
        isScanning.value = false
        hideScanPopupImmediately(scanPopupDelayJob, showScanProgressPopup)
        scanSummary.value = summary
        hasCompletedManualScan.value = true
        if (shouldShowScanComplete(summary)) {
            showScanComplete.value = true
            // Hide the completion notice again after three seconds
            scope.launch {
                delay(3000)
                showScanComplete.value = false
            }
        } else {
            // Setting false explicitly hides any notice still visible when this scan found no
            // changes or no storage.
            showScanComplete.value = false
        }

        updateDisplayFiles(
            allAudioFiles = allAudioFiles,
            displayAudioFiles = displayAudioFiles,
            scope = scope,
            displayUpdateVersion = displayUpdateVersion,
            displayUpdateJob = displayUpdateJob,
            searchQuery = searchQuery,
            isUpdatingDisplayList = isUpdatingDisplayList,
            isSearching = isSearching,
            searchArtistResults = searchArtistResults,
            searchAlbumResults = searchAlbumResults,
            favoritePaths = favoritePaths,
            sortType = sortType,
            sortOrder = sortOrder,
            lyricSearchIndex = lyricSearchIndex,
            commentSearchIndex = commentSearchIndex,
            artistSplitWhitelist = artistSplitWhitelist,
            featuringKeywords = featuringKeywords,
            hasCompletedInitialDisplayBuild = hasCompletedInitialDisplayBuild,
            completedSearchResultVersion = completedSearchResultVersion,
            albumTrackSortCache = albumTrackSortCache,
            trackSortWarmupJob = trackSortWarmupJob,
            trackSortWarmupKey = trackSortWarmupKey,
            context = context
        )
    }

    // scanAudioFiles receives allAudioFiles, and updateDisplayFiles in onComplete later reads that
    // same list to rebuild what is shown.
    scanAudioFiles(
        context = context,
        prefs = prefs,
        allAudioFiles = allAudioFiles,
        forceFullScan = forceFullScan,
        onProgress = onProgress,
        onComplete = onComplete
    )
}

internal fun updateScanProgress(
    scanProgress: MutableState<Pair<Int, Int>?>,
    current: Int,
    total: Int
) {
    // The pair is replaced whole, so current and total always change together in one state write.
    scanProgress.value = current to total
}

internal fun hideScanPopupImmediately(
    scanPopupDelayJob: MutableState<Job?>,
    showScanProgressPopup: MutableState<Boolean>
) {
    // Cancelling the pending delay job stops it from doing more work after the popup is hidden,
    // and clearing the reference leaves no stale job for the next cancel.
    scanPopupDelayJob.value?.cancel()
    scanPopupDelayJob.value = null
    showScanProgressPopup.value = false
}

internal fun shouldShowScanComplete(summary: ScanSummary): Boolean {
    // For example, with storage available and 0 added, 2 updated and 0 removed, the sum is 2,
    // which is greater than 0, so this returns true. With storage unavailable it returns false
    // whatever the counts are.
    return summary.storageAvailable && summary.addedCount + summary.updatedCount + summary.removedCount > 0
}
