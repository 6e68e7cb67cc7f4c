/*
 * Re-reads metadata for one path against the shared audio list, writes the list cache when that
 * read returns a result, and then rebuilds the displayed list. The class only bundles the Compose
 * state holders, jobs, word lists and search indexes that updateDisplayFiles needs, so a caller
 * builds it with one path and calls invoke. The calls must stay in this order: the rebuild reads
 * allAudioFiles only after refreshAudioFileMetadata has returned.
 */
package com.example.LyricBox

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet

import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope

/**
 * Holds references to the caller's state objects rather than copies, so the rebuild writes
 * straight into the same lists and holders the UI reads.
 */
internal class FileObserverRefreshAction(
    private val context: Context,
    private val pathToRefresh: String,
    private val allAudioFiles: SnapshotStateList<AudioFile>,
    private val displayAudioFiles: SnapshotStateList<AudioFile>,
    private val scope: CoroutineScope,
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
    private val trackSortWarmupKey: MutableState<String?>
) {
    suspend fun invoke() {
        val refreshed = refreshAudioFileMetadata(context, pathToRefresh, allAudioFiles)
        // A null result skips only the cache write; the display rebuild below still runs in either
        // case.
        if (refreshed != null) {
            saveCachedAudioFiles(context, allAudioFiles)
        }
        // Runs on every invoke whatever the refresh returned, so the sort, search query and
        // favorites are reapplied even when no metadata changed.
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
    }
}
