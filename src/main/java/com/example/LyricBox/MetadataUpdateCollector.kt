/*
 * Debounces a flow of metadata update events. Each event is merged into a caller-owned map keyed
 * by path, and one delayed batch job applies everything pending. Every emit cancels the previous
 * batch job and starts a new one, so a burst of events less than 180 ms apart ends in a single
 * batch run about 180 ms after the last event. The batch copies and clears the pending map, passes
 * the copy with the shared Compose state, indexes and jobs to updateMetadataForAudioPathsBatch,
 * and saves the audio list in a separate coroutine when any file changed.
 */
package com.example.LyricBox

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet

import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Because this is a LinkedHashMap, paths stay in first-insertion order; a path that repeats keeps
 * its original position and only has its kind replaced with the merged value.
 */
internal class MetadataUpdateCollector(
    private val pendingMetadataUpdates: LinkedHashMap<String, AudioMetadataUpdateKind>,

    private val scope: CoroutineScope,
    private val metadataUpdateBatchJob: MutableState<Job?>,
    private val context: Context,
    private val allAudioFiles: SnapshotStateList<AudioFile>,
    private val lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    private val lyricSearchIndexJob: MutableState<Job?>,
    private val searchQuery: MutableState<String>,
    private val displayAudioFiles: SnapshotStateList<AudioFile>,
    private val displayUpdateVersion: MutableIntState,
    private val displayUpdateJob: MutableState<Job?>,
    private val isUpdatingDisplayList: MutableState<Boolean>,
    private val isSearching: MutableState<Boolean>,
    private val searchArtistResults: MutableState<List<ArtistInfo>>,
    private val searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    private val favoritePaths: SnapshotStateSet<String>,
    private val sortType: MutableState<SortType>,
    private val sortOrder: MutableState<SortOrder>,
    private val commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    private val artistSplitWhitelist: List<String>,
    private val featuringKeywords: List<String>,
    private val hasCompletedInitialDisplayBuild: MutableState<Boolean>,
    private val completedSearchResultVersion: MutableIntState,
    private val albumTrackSortCache: Map<String, Int>,
    private val trackSortWarmupJob: MutableState<Job?>,
    private val trackSortWarmupKey: MutableState<String?>,
    private val commentSearchIndexJob: MutableState<Job?>,
    private val selectedSongInfoAudio: MutableState<AudioFile?>
) : FlowCollector<AudioMetadataUpdateEvent> {
    // Merges the update into the pending batch and restarts the batch job.
    override suspend fun emit(value: AudioMetadataUpdateEvent) {
            // On the first event for a path the existing entry is null, so
            // mergeAudioMetadataUpdateKinds receives null plus the new kind; later events fold
            // into the kind already pending.
            pendingMetadataUpdates[value.path] = mergeAudioMetadataUpdateKinds(
                pendingMetadataUpdates[value.path],
                value.kind
            )
            // Cancelling before relaunching turns the delay into a debounce. For example, with
            // events at 0 ms and 100 ms, the first job is cancelled during its delay, and one
            // batch holding both paths fires near 280 ms.
            metadataUpdateBatchJob.value?.cancel()
            metadataUpdateBatchJob.value = scope.launch {
                delay(180)
                // Copying before clearing means events that arrive while this batch is running go
                // into the emptied map for the next job, not into this snapshot.
                val updates = pendingMetadataUpdates.toMap()
                pendingMetadataUpdates.clear()
                val changedFiles = updateMetadataForAudioPathsBatch(
                    context = context,
                    allAudioFiles = allAudioFiles,
                    scope = scope,
                    lyricSearchIndex = lyricSearchIndex,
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
                    trackSortWarmupKey = trackSortWarmupKey,
                    commentSearchIndexJob = commentSearchIndexJob,
                    selectedSongInfoAudio = selectedSongInfoAudio,
                    pathToKind = updates
                )
                // The save is launched on the outer scope, not as a child of this batch job, so a
                // later cancel of the batch job does not cancel a save already started. An empty
                // result skips the write.
                if (changedFiles.isNotEmpty()) {
                    scope.launch {
                        saveCachedAudioFiles(context, allAudioFiles)
                    }
                }
            }
        }
}
