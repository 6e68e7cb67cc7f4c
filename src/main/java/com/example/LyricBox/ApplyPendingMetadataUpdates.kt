/*
 * Batches queued metadata changes for audio files and applies them in one pass after a short wait.
 * Each queued path is re-read through refreshAudioFileMetadata, and only the paths that yield an
 * updated AudioFile go on to the later steps. The library cache is then saved, the lyric and
 * comment search indexes are refreshed for those paths, an open song-info selection is swapped for
 * its refreshed copy, and the display list is rebuilt last. All of this state comes in from the
 * caller and is shared with the other refresh helpers it calls.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope

/**
 * 延迟 180ms 后把待刷新队列里的元数据变更一次性处理：刷新缓存、重建索引、更新展示列表。
 */
internal suspend fun CoroutineScope.applyPendingMetadataUpdates(
    pendingMetadataUpdates: LinkedHashMap<String, AudioMetadataUpdateKind>,
    context: Context,
    allAudioFiles: SnapshotStateList<AudioFile>,
    scope: CoroutineScope,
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
    commentSearchIndexJob: MutableState<Job?>,
    selectedSongInfoAudio: MutableState<AudioFile?>
) {
    // Entries added to the shared map during this 180 ms wait are still handled in this pass,
    // because the snapshot is taken only after the delay.
    delay(180L)
    // Copying before clearing lets the loop run over a stable snapshot, while entries queued after
    // the clear wait for the next pass. LinkedHashMap keeps insertion order, and a path queued
    // twice appears only once, with its most recent kind.
    val pendingSnapshot = LinkedHashMap(pendingMetadataUpdates)
    pendingMetadataUpdates.clear()
    // An empty queue returns before any cache, index or list is touched.
    if (pendingSnapshot.isEmpty()) return

    val refreshedMap = LinkedHashMap<String, AudioFile>()
    // Only FULL entries pass true as the last argument, and every other kind passes false.
    pendingSnapshot.forEach { (path, kind) ->
        val updated = refreshAudioFileMetadata(
            context,
            path,
            allAudioFiles,
            kind == AudioMetadataUpdateKind.FULL
        )
        // A null result drops the path, so it is not treated as changed anywhere below.
        if (updated != null) {
            refreshedMap[path] = updated
        }
    }
    // If no path produced a refreshed file, nothing is saved or rebuilt. For example, two queued
    // paths that both return null end the pass here.
    if (refreshedMap.isEmpty()) return

    // allAudioFiles, the same list handed to each refresh call above, is saved before the indexes
    // are rebuilt from it.
    saveCachedAudioFiles(context, allAudioFiles)
    // changedPaths holds only the keys that refreshed, and audioFiles is a separate toList copy
    // taken at this point.
    refreshLyricSearchIndexForLibrary(
        scope = scope,
        allAudioFiles = allAudioFiles,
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
        trackSortWarmupKey = trackSortWarmupKey,
        audioFiles = allAudioFiles.toList(),
        changedPaths = refreshedMap.keys
    )
    // The comment index gets the same changed paths and its own fresh copy of the library list.
    refreshCommentSearchIndexForLibrary(
        scope = scope,
        allAudioFiles = allAudioFiles,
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
        trackSortWarmupKey = trackSortWarmupKey,
        audioFiles = allAudioFiles.toList(),
        changedPaths = refreshedMap.keys
    )

    // If the selected song is "/a.mp3" and that key is in refreshedMap, the selection becomes the
    // refreshed object; any other selection, or none, stays as it is.
    val selectedSongPath = selectedSongInfoAudio.value?.path
    if (selectedSongPath != null) {
        refreshedMap[selectedSongPath]?.let { selectedSongInfoAudio.value = it }
    }

    // The display list is rebuilt after both index refreshes and the selection update.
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
