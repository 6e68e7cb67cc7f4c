/*
 * Runs a batch match over the selected audio files and then brings the library page's state up to
 * date. performBatchMatch is given a cancellation check and a progress callback, and both write to
 * or read from shared Compose state. When matching completes, the matching flag is cleared. Unless
 * the run was cancelled, a coroutine is launched in the page scope that runs these steps in a
 * fixed order: save the results, refresh metadata for successful items, persist the file list,
 * rebuild the display list, and finally publish the result and open the results view.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 音乐库页面中的批量匹配动作。
 *
 * 匹配完成后依次保存匹配结果、刷新元数据、保存缓存、重建显示列表并打开结果页。
 */
internal class MusicLibraryBatchMatchAction(
    private val context: Context,
    private val selectedFiles: List<AudioFile>,
    private val config: BatchMatchConfig,
    private val isCancelled: MutableState<Boolean>,
    private val batchMatchProgress: MutableState<Pair<Int, Int>>,
    private val scope: CoroutineScope,
    private val isBatchMatching: MutableState<Boolean>,
    private val allAudioFiles: SnapshotStateList<AudioFile>,
    private val displayAudioFiles: SnapshotStateList<AudioFile>,
    private val displayUpdateVersion: MutableIntState,
    private val displayUpdateJob: MutableState<Job?>,
    private val searchQuery: MutableState<String>,
    private val isUpdatingDisplayList: MutableState<Boolean>,
    private val isSearching: MutableState<Boolean>,
    private val searchArtistResults: MutableState<List<ArtistInfo>>,
    private val searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    private val favoritePaths: SnapshotStateSet<String>,
    private val sortType: MutableState<SortType>,
    private val sortOrder: MutableState<SortOrder>,
    private val lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    private val commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    private val artistSplitWhitelist: List<String>,
    private val featuringKeywords: List<String>,
    private val hasCompletedInitialDisplayBuild: MutableState<Boolean>,
    private val completedSearchResultVersion: MutableIntState,
    private val albumTrackSortCache: Map<String, Int>,
    private val trackSortWarmupJob: MutableState<Job?>,
    private val trackSortWarmupKey: MutableState<String?>,
    private val batchMatchResult: MutableState<BatchMatchResult?>,
    private val showBatchMatchResult: MutableState<Boolean>
) {
    // 内部读取 MutableState<Boolean>
    private fun readBooleanState(state: MutableState<Boolean>): Boolean {
        // Reads the state at the moment of the call, not a captured copy, so each cancellation
        // check sees whatever value the UI has set most recently.
        return state.value
    }

    // 内部更新批量匹配进度
    private fun setBatchMatchProgress(
        state: MutableState<Pair<Int, Int>>,
        current: Int,
        total: Int
    ) {
        // Replaces the whole pair in one write, so observers never see a new current count with an
        // old total. For example, 3 of 10 done becomes (3, 10).
        state.value = current to total
    }

    /** 执行批量匹配并在完成后统一刷新相关页面状态。 */
    suspend fun run() {
        // The isCancelled and onProgress lambdas read and write the shared states on every
        // invocation. This lets the page stop the batch and follow its progress while it runs.
        performBatchMatch(
            context = context,
            files = selectedFiles,
            config = config,
            isCancelled = { readBooleanState(isCancelled) },
            onProgress = { current, total ->
                setBatchMatchProgress(batchMatchProgress, current, total)
            },
            onComplete = { result ->
                isBatchMatching.value = false
                if (!readBooleanState(isCancelled)) {
                    // The flag is checked only once, here, when matching completes. Setting it
                    // later does not stop the launched work. That work runs in the page scope and
                    // is not awaited by this callback.
                    scope.launch {
                        // Every item from the result is passed on, whatever its match status.
                        val uniqueItems = result.items
                        // Saves the results before any metadata refresh, using the same config the
                        // matching ran with.
                        saveAllBatchMatches(
                            context,
                            uniqueItems,
                            config
                        )

                        // Only items with SUCCESS status and non-empty matchedData are refreshed,
                        // each looked up by its path. Failed items, or items that matched nothing,
                        // leave their entries in allAudioFiles unchanged.
                        uniqueItems
                            .filter { item ->
                                item.matchStatus == com.example.LyricBox.MatchStatus.SUCCESS &&
                                    item.matchedData.isNotEmpty()
                            }
                            .forEach { item ->
                                refreshAudioFileMetadata(
                                    context,
                                    item.path,
                                    allAudioFiles
                                )
                            }

                        // Runs after all refreshes so that the persisted list contains the updated
                        // metadata.
                        saveCachedAudioFiles(
                            context,
                            allAudioFiles
                        )

                        // Rebuilds the visible list from allAudioFiles, applying the current
                        // query, sort, favorites and search indexes, so refreshed entries appear
                        // in their correct place.
                        updateDisplayFiles(
                            displayAudioFiles = displayAudioFiles,
                            scope = scope,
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

                        // The result is stored before the flag is set, so the results view already
                        // has data when it opens.
                        batchMatchResult.value = result
                        showBatchMatchResult.value = true
                    }
                }
            }
        )
    }
}
