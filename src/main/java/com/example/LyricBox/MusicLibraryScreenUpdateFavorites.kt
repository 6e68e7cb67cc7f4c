/*
 * Syncs the favorites set with local storage and rebuilds the library display list from it. Unlike
 * the variant that also closes the multi-select playlist picker, this one leaves that sheet's
 * state untouched. The load happens on the calling dispatcher, and the UI state writes happen on
 * the main thread afterwards.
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

/** 从本地存储读取喜欢列表，在主线程先写回 favoritePaths 集合再重算展示列表，然后通知内部歌单刷新。 */
internal suspend fun musicLibraryScreenUpdateFavorites(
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
    internalPlaylistRefreshSignal: MutableIntState
) {
    // This runs outside withContext, so whether it blocks the main thread depends on where the
    // caller launched it.
    val updatedFavorites = LocalPlaylistStore.loadFavoritePaths(context)
    withContext(Dispatchers.Main) {
        // Clear followed by addAll makes the set an exact copy of the stored list, so removed
        // favorites disappear. No suspension separates the two calls.
        favoritePaths.clear()
        favoritePaths.addAll(updatedFavorites)
        // The display rebuild is passed the set just refilled, so it must not be moved above the
        // clear/addAll pair.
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
        // Incrementing, rather than setting a fixed value, guarantees that observers keyed on this
        // counter see a different number on every call.
        internalPlaylistRefreshSignal.intValue += 1
    }
}
