/*
 * Runs one library scan and wires its results into the shared Compose state that the caller passes
 * in. It first marks the scan as active and starts the delayed progress popup. Then it hands
 * scanAudioFiles two callbacks: one for progress counts and one for the final summary. The
 * completion callback clears the scan flags and hides the popup. It records the summary and may
 * show a timed completion notice. Finally it refreshes the lyric index, the comment index and the
 * display list, reusing the same state objects for all three.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet

import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

/**
 * This is a suspend function because of the optional start delay. Every state holder is shared
 * with the index refresh and display update calls inside onFinished, so the caller must pass the
 * same instances its UI reads from. Because the delay suspends, the caller's coroutine resumes
 * only after that pause and after scanAudioFiles returns.
 */
internal suspend fun runLibraryScan(
    hasCache: Boolean,
    useNativeMediaLibrary: Boolean,
    context: Context,
    prefs: SharedPreferences,
    allAudioFiles: SnapshotStateList<AudioFile>,
    isScanning: MutableState<Boolean>,
    showScanComplete: MutableState<Boolean>,
    scope: CoroutineScope,
    scanPopupDelayJob: MutableState<Job?>,
    showScanProgressPopup: MutableState<Boolean>,
    scanProgress: MutableState<Pair<Int, Int>?>,
    hasCompletedInitialLibraryLoad: MutableState<Boolean>,
    scanSummary: MutableState<ScanSummary?>,
    isFromCache: MutableState<Boolean>,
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
    albumTrackSortCache: MutableMap<String, Int>,
    trackSortWarmupJob: MutableState<Job?>,
    trackSortWarmupKey: MutableState<String?>,
    commentSearchIndexJob: MutableState<Job?>
) {
    // 已有缓存且使用原生媒体库时，扫描前先短暂等待。
    if (hasCache && useNativeMediaLibrary) {
        // The pause happens only when both flags are true; if either is false, the scan starts at
        // once. delay suspends the coroutine and does not block a thread.
        delay(1200L)
    }

    // 执行完整扫描流程。
    isScanning.value = true
    // Any completion notice left over from an earlier scan is cleared before this scan begins.
    showScanComplete.value = false
    // isScanning must already be true before this call, because the same state object is handed to
    // the popup logic. onFinished later cancels or hides that popup through
    // hideScanPopupImmediately.
    startScanPopupDelay(
        scope = scope,
        scanPopupDelayJob = scanPopupDelayJob,
        showScanProgressPopup = showScanProgressPopup,
        isScanning = isScanning
    )
    // Each call replaces the stored pair with the latest counts. For example, 30 of 120 files
    // processed becomes (30, 120). Earlier values are not kept.
    val onProgress: (Int, Int) -> Unit = { processed, total ->
        scanProgress.value = processed to total
    }
    // Order matters here. The scan flags and popup are reset first, then the summary is stored,
    // and only then are the indexes and display list rebuilt. hasCompletedInitialLibraryLoad is
    // set to true on every completion and is never reset in this function.
    val onFinished: (ScanSummary) -> Unit = { summary ->
        isScanning.value = false
        hasCompletedInitialLibraryLoad.value = true
        hideScanPopupImmediately(
            scanPopupDelayJob = scanPopupDelayJob,
            showScanProgressPopup = showScanProgressPopup
        )
        scanSummary.value = summary
        if (isFromCache.value && shouldShowScanComplete(summary)) {
            // The notice is shown only when the library was loaded from cache and
            // shouldShowScanComplete accepts this summary.
            showScanComplete.value = true
            // The reset runs in its own coroutine, so its wait does not hold up the index
            // refreshes and the display update that follow.
            scope.launch {
                resetScanCompleteAfterDelay(showScanComplete)
            }
        } else {
            // If either condition fails, the notice stays hidden for this scan.
            showScanComplete.value = false
        }
        // 扫描完成后刷新歌词索引。
        refreshLyricSearchIndexForLibrary(
            allAudioFiles = allAudioFiles,
            scope = scope,
            lyricSearchIndex = lyricSearchIndex,
            context = context,
            lyricSearchIndexJob = lyricSearchIndexJob,
            searchQuery = searchQuery,
            displayAudioFiles = displayAudioFiles,
            displayUpdateVersion = displayUpdateVersion,
            displayUpdateJob = displayUpdateJob,
            isUpdatingDisplayList = isUpdatingDisplayList,
            isSearching = isSearching,
            searchArtistResults = searchArtistResults,
            searchAlbumResults = searchAlbumResults,
            favoritePaths = favoritePaths,
            sortType = sortType,
            sortOrder = sortOrder,
            commentSearchIndex = commentSearchIndex,
            artistSplitWhitelist = artistSplitWhitelist,
            featuringKeywords = featuringKeywords,
            hasCompletedInitialDisplayBuild = hasCompletedInitialDisplayBuild,
            completedSearchResultVersion = completedSearchResultVersion,
            albumTrackSortCache = albumTrackSortCache,
            trackSortWarmupJob = trackSortWarmupJob,
            trackSortWarmupKey = trackSortWarmupKey
        )
        // 扫描完成后刷新评论索引。
        refreshCommentSearchIndexForLibrary(
            allAudioFiles = allAudioFiles,
            scope = scope,
            commentSearchIndex = commentSearchIndex,
            context = context,
            commentSearchIndexJob = commentSearchIndexJob,
            searchQuery = searchQuery,
            displayAudioFiles = displayAudioFiles,
            displayUpdateVersion = displayUpdateVersion,
            displayUpdateJob = displayUpdateJob,
            isUpdatingDisplayList = isUpdatingDisplayList,
            isSearching = isSearching,
            searchArtistResults = searchArtistResults,
            searchAlbumResults = searchAlbumResults,
            favoritePaths = favoritePaths,
            sortType = sortType,
            sortOrder = sortOrder,
            lyricSearchIndex = lyricSearchIndex,
            artistSplitWhitelist = artistSplitWhitelist,
            featuringKeywords = featuringKeywords,
            hasCompletedInitialDisplayBuild = hasCompletedInitialDisplayBuild,
            completedSearchResultVersion = completedSearchResultVersion,
            albumTrackSortCache = albumTrackSortCache,
            trackSortWarmupJob = trackSortWarmupJob,
            trackSortWarmupKey = trackSortWarmupKey
        )
        updateDisplayFiles(
            scope = scope,
            displayAudioFiles = displayAudioFiles,
            displayUpdateVersion = displayUpdateVersion,
            displayUpdateJob = displayUpdateJob,
            searchQuery = searchQuery,
            isUpdatingDisplayList = isUpdatingDisplayList,
            isSearching = isSearching,
            searchArtistResults = searchArtistResults,
            searchAlbumResults = searchAlbumResults,
            allAudioFiles = allAudioFiles,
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
    // This is the last step in the function. All post-scan work happens through onFinished, and
    // progress reaches the UI only through onProgress.
    scanAudioFiles(
        context = context,
        prefs = prefs,
        allAudioFiles = allAudioFiles,
        onProgress = onProgress,
        onComplete = onFinished
    )
}
