/*
 * Reloads the stored favorite paths into the screen's shared Compose state and then dismisses the
 * multi-select playlist picker. The read runs on the caller's dispatcher. All state writes then
 * run in one main-thread block, in a fixed order: replace the set, rebuild the display list from
 * it, bump the playlist refresh counter, then close the sheet.
 */
package com.example.LyricBox

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/** 从本地存储读取喜欢列表，在主线程写回内存集合、刷新展示列表、通知内部歌单刷新，并收起多选歌单面板。 */
internal suspend fun musicLibraryScreenLoadFavorites(
    context: Context,
    favoritePaths: SnapshotStateSet<String>,
    displayAudioFiles: SnapshotStateList<AudioFile>,
    scope: CoroutineScope,
    displayUpdateVersion: MutableIntState,
    displayUpdateJob: MutableState<Job?>,
    searchQuery: MutableState<String>,
    isUpdatingDisplayList: MutableState<Boolean>,
    isSearching: MutableState<Boolean>,
    searchArtistResults: MutableState<List<ArtistInfo>>,
    searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    allAudioFiles: SnapshotStateList<AudioFile>,
    sortType: MutableState<SortType>,
    sortOrder: MutableState<SortOrder>,
    lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>,
    hasCompletedInitialDisplayBuild: MutableState<Boolean>,
    completedSearchResultVersion: MutableIntState,
    albumTrackSortCache: Map<String, Int>,
    trackSortWarmupJob: MutableState<Job?>,
    trackSortWarmupKey: MutableState<String?>,
    internalPlaylistRefreshSignal: MutableIntState,
    showMultiSelectPlaylistPickerSheet: MutableState<Boolean>,
    multiSelectPlaylistAudios: MutableState<List<AudioFile>>
) {
    // This read runs before the dispatcher switch, so the storage access stays on the caller's
    // context instead of the main thread.
    val updatedFavorites = LocalPlaylistStore.loadFavoritePaths(context)
    withContext(Dispatchers.Main) {
        // Clearing first replaces the set rather than merging into it, so paths that are no longer
        // stored drop out. Both calls run back to back with no suspension point between them.
        favoritePaths.clear()
        favoritePaths.addAll(updatedFavorites)
        // This call must come after the refill, because it receives favoritePaths and would
        // otherwise see the previous contents.
        updateDisplayFiles(
            displayAudioFiles,
            scope,
            displayUpdateVersion,
            displayUpdateJob,
            searchQuery,
            isUpdatingDisplayList,
            isSearching,
            searchArtistResults,
            searchAlbumResults,
            allAudioFiles,
            favoritePaths,
            sortType,
            sortOrder,
            lyricSearchIndex,
            commentSearchIndex,
            artistSplitWhitelist,
            featuringKeywords,
            hasCompletedInitialDisplayBuild,
            completedSearchResultVersion,
            albumTrackSortCache,
            trackSortWarmupJob,
            trackSortWarmupKey,
            context
        )
        // The counter serves as a change signal. Only the change matters, so a wrap from
        // Int.MAX_VALUE to Int.MIN_VALUE still counts as a new value.
        internalPlaylistRefreshSignal.intValue += 1
        // The sheet is closed and its audio list emptied together, so the next opening starts with
        // no stale selection.
        showMultiSelectPlaylistPickerSheet.value = false
        multiSelectPlaylistAudios.value = emptyList()
    }
}
