/*
 * Replaces the favorites set with a new one, rebuilds the displayed track list against it, then
 * signals playlist views to refresh and closes the multi-select playlist picker. The order
 * matters: favoritePaths is refilled before it is handed to updateDisplayFiles, so the rebuild
 * filters and sorts with the new favorites rather than the old ones.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Only favoritePaths, updatedFavorites and the last three parameters are used directly here; every
 * other parameter is forwarded unchanged to updateDisplayFiles.
 */
internal suspend fun runFavoritesUpdate(
    favoritePaths: SnapshotStateSet<String>,
    updatedFavorites: Set<String>,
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
    albumTrackSortCache: MutableMap<String, Int>,
    trackSortWarmupJob: MutableState<Job?>,
    trackSortWarmupKey: MutableState<String?>,
    context: Context,
    internalPlaylistRefreshSignal: MutableIntState,
    showMultiSelectPlaylistPickerSheet: MutableState<Boolean>,
    multiSelectPlaylistAudios: MutableState<List<AudioFile>>
) {
    // Clearing before adding means the set ends up holding exactly updatedFavorites: paths no
    // longer favorited are dropped, and duplicates collapse because it is a set.
    favoritePaths.clear()
    favoritePaths.addAll(updatedFavorites)
    // This receives the already-updated favoritePaths instance, so any favorites-based view
    // reflects the change in the same pass.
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
    // The counter is a change signal. Each favorites update moves it to a new value (for example 4
    // becomes 5), so code reading it can tell that a refresh was requested.
    internalPlaylistRefreshSignal.intValue += 1
    // The picker is closed and its selection emptied only after the list rebuild, so it does not
    // keep showing tracks chosen before the favorites changed.
    showMultiSelectPlaylistPickerSheet.value = false
    multiSelectPlaylistAudios.value = emptyList()
}
