/*
 * Reverts one field of a batch-match item, re-reads that file's metadata into the full file list,
 * and then rebuilds the visible list. The steps run strictly in sequence inside one suspend call:
 * undo, metadata refresh, an optional cache save, then updateDisplayFiles. The display rebuild
 * receives the same search, favorites, sort, index and warm-up state holders the screen uses, so
 * the shown list reflects the refreshed entry.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class RefreshDisplayFilesAction(
    private val context: Context,
    private val item: BatchMatchItem,
    private val fieldKey: String,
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
    private val trackSortWarmupKey: MutableState<String?>,
) {
    suspend fun run() {
        // Only the field named by fieldKey is reverted for item. This runs before the metadata
        // refresh so that the re-read happens after the undo.
        undoBatchMatchField(context, item, fieldKey)
        // allAudioFiles is handed in so the refreshed entry is read against the shared full list
        // rather than a separate copy.
        val refreshed = refreshAudioFileMetadata(context, item.path, allAudioFiles)
        // Only persist the cache when the file's metadata was actually re-read
        if (refreshed != null) {
            saveCachedAudioFiles(context, allAudioFiles)
        }
        // Runs even when refreshed is null, so the visible list is always rebuilt after an undo.
        // The state holders are passed as references, so the version counter, jobs and flags it
        // updates are the same ones the screen reads.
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
            context,
        )
    }
}
