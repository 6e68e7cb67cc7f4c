package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * The display-list rebuild and the search-index refreshes that the library's scan and refresh
 * paths call. Written by library in the plainest form: the grid lists every song in library
 * order. Search, sort and the lyric/comment indexes (browse) go into these bodies.
 */

/**
 * Rebuilds the grid's list from allAudioFiles on a job of its own; a newer call cancels an older
 * one, and only the newest version writes the list (replaced in place).
 */
internal fun updateDisplayFiles(
    displayAudioFiles: MutableList<AudioFile>,
    scope: CoroutineScope,
    displayUpdateVersion: MutableIntState,
    displayUpdateJob: MutableState<Job?>,
    searchQuery: MutableState<String>,
    isUpdatingDisplayList: MutableState<Boolean>,
    isSearching: MutableState<Boolean>,
    searchArtistResults: MutableState<List<ArtistInfo>>,
    searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    allAudioFiles: List<AudioFile>,
    favoritePaths: Set<String>,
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
    context: Context
) {
    displayUpdateJob.value?.cancel()
    val version = displayUpdateVersion.intValue + 1
    displayUpdateVersion.intValue = version
    isUpdatingDisplayList.value = true
    val allAudioSnapshot = allAudioFiles.toList()
    displayUpdateJob.value = scope.launch {
        val files = withContext(Dispatchers.Default) { allAudioSnapshot }
        if (displayUpdateVersion.intValue != version) return@launch
        displayAudioFiles.clear()
        displayAudioFiles.addAll(files)
        searchArtistResults.value = emptyList()
        searchAlbumResults.value = emptyList()
        isSearching.value = false
        isUpdatingDisplayList.value = false
        hasCompletedInitialDisplayBuild.value = true
        completedSearchResultVersion.intValue = version
    }
}

/** Refreshes the lyric-text search index after a scan or an edit; the list follows a running search. */
internal fun refreshLyricSearchIndexForLibrary(
    scope: CoroutineScope,
    allAudioFiles: List<AudioFile>,
    lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    context: Context,
    lyricSearchIndexJob: MutableState<Job?>,
    searchQuery: MutableState<String>,
    displayAudioFiles: MutableList<AudioFile>,
    displayUpdateVersion: MutableIntState,
    displayUpdateJob: MutableState<Job?>,
    isUpdatingDisplayList: MutableState<Boolean>,
    isSearching: MutableState<Boolean>,
    searchArtistResults: MutableState<List<ArtistInfo>>,
    searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    favoritePaths: Set<String>,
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
    audioFiles: List<AudioFile> = allAudioFiles.toList(),
    changedPaths: Set<String> = emptySet()
) {
    lyricSearchIndexJob.value?.cancel()
    lyricSearchIndexJob.value = scope.launch {
        if (searchQuery.value.isNotBlank()) {
            updateDisplayFiles(
                displayAudioFiles, scope, displayUpdateVersion, displayUpdateJob, searchQuery, isUpdatingDisplayList,
                isSearching, searchArtistResults, searchAlbumResults, allAudioFiles, favoritePaths, sortType, sortOrder,
                lyricSearchIndex, commentSearchIndex, artistSplitWhitelist, featuringKeywords,
                hasCompletedInitialDisplayBuild, completedSearchResultVersion, albumTrackSortCache, trackSortWarmupJob,
                trackSortWarmupKey, context
            )
        }
    }
}

/** Refreshes the comment search index after a scan or an edit; the list follows a running search. */
internal fun refreshCommentSearchIndexForLibrary(
    scope: CoroutineScope,
    allAudioFiles: List<AudioFile>,
    commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    context: Context,
    commentSearchIndexJob: MutableState<Job?>,
    searchQuery: MutableState<String>,
    displayAudioFiles: MutableList<AudioFile>,
    displayUpdateVersion: MutableIntState,
    displayUpdateJob: MutableState<Job?>,
    isUpdatingDisplayList: MutableState<Boolean>,
    isSearching: MutableState<Boolean>,
    searchArtistResults: MutableState<List<ArtistInfo>>,
    searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    favoritePaths: Set<String>,
    sortType: MutableState<SortType>,
    sortOrder: MutableState<SortOrder>,
    lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>,
    hasCompletedInitialDisplayBuild: MutableState<Boolean>,
    completedSearchResultVersion: MutableIntState,
    albumTrackSortCache: Map<String, Int>,
    trackSortWarmupJob: MutableState<Job?>,
    trackSortWarmupKey: MutableState<String?>,
    audioFiles: List<AudioFile> = allAudioFiles.toList(),
    changedPaths: Set<String> = emptySet()
) {
    commentSearchIndexJob.value?.cancel()
    commentSearchIndexJob.value = scope.launch {
        if (searchQuery.value.isNotBlank()) {
            updateDisplayFiles(
                displayAudioFiles, scope, displayUpdateVersion, displayUpdateJob, searchQuery, isUpdatingDisplayList,
                isSearching, searchArtistResults, searchAlbumResults, allAudioFiles, favoritePaths, sortType, sortOrder,
                lyricSearchIndex, commentSearchIndex, artistSplitWhitelist, featuringKeywords,
                hasCompletedInitialDisplayBuild, completedSearchResultVersion, albumTrackSortCache, trackSortWarmupJob,
                trackSortWarmupKey, context
            )
        }
    }
}

/** Drops one path's entry from the lyric search index (smallest form, written by batch for the rename refresh). */
internal fun invalidateLyricSearchIndex(
    scope: CoroutineScope,
    lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    context: Context,
    changedPath: String
) {
    lyricSearchIndex.value = lyricSearchIndex.value - changedPath
}

/** Drops one path's entry from the comment search index (smallest form, written by batch for the rename refresh). */
internal fun invalidateCommentSearchIndex(
    scope: CoroutineScope,
    commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    context: Context,
    changedPath: String
) {
    commentSearchIndex.value = commentSearchIndex.value - changedPath
}
