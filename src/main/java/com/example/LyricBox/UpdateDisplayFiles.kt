/*
 * Keeps the library grid's display list and the search indexes in step with the current query.
 * updateDisplayFiles takes snapshots of the inputs, bumps a shared version counter and launches
 * one job. After every suspension the job compares its version with the counter, so only the
 * newest call ever writes displayAudioFiles or the result flags. The two refresh functions rebuild
 * a search index on their own job and, while a search is active, call updateDisplayFiles again so
 * the results use the new index. Album searches also start a warm-up job that fills
 * albumTrackSortCache and re-sorts the shown songs.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * The display-list rebuild and the search-index refreshes that the library's scan, refresh and
 * search paths call.
 */

/**
 * Rebuilds the grid's list from allAudioFiles on a job of its own; a newer call cancels an older
 * one, and only the newest version writes the list (replaced in place). A plain keyword search
 * publishes its songs stage by stage (title, artist, album, other matches), the artist and album
 * sections first; the `#…` prefixes and the plain list go through updateDisplayFilesSnapshot. An
 * album search then reads the songs' track numbers and re-sorts by them.
 */
internal fun updateDisplayFiles(
    displayAudioFiles: SnapshotStateList<AudioFile>,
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
    // The previous job is cancelled, but the version check below is what keeps a job that is
    // already past a suspension from publishing stale results.
    displayUpdateJob.value?.cancel()
    // Every later check compares this captured version with displayUpdateVersion; a newer call
    // bumps the counter and makes older jobs return quietly.
    val version = displayUpdateVersion.intValue + 1
    displayUpdateVersion.intValue = version
    isUpdatingDisplayList.value = true
    val query = searchQuery.value
    isSearching.value = query.isNotBlank()
    // The inputs are copied now, on the calling thread, so the background work sees one consistent
    // state even if the library, favorites, sort or cache change while it runs.
    val allAudioSnapshot = allAudioFiles.toList()
    val sortTypeSnapshot = sortType.value
    val sortOrderSnapshot = sortOrder.value
    val favoriteSnapshot = favoritePaths.toSet()
    val lyricSnapshot = lyricSearchIndex.value
    val commentSnapshot = commentSearchIndex.value
    val trackCacheSnapshot = HashMap(albumTrackSortCache)
    displayUpdateJob.value = scope.launch {
        // A null keyword, or a query that starts with the favorites prefix, sends the query down
        // the single-shot updateDisplayFilesSnapshot path.
        val keyword = effectiveMetadataSearchKeyword(query)
        if (keyword != null && !query.trim().startsWith(FAVORITES_SEARCH_PREFIX)) {
            val baseComparator = buildAudioSortComparator(sortTypeSnapshot, sortOrderSnapshot)
            // The artist and album sections are computed off the main thread and published before
            // any song stage.
            val (artists, albums) = withContext(Dispatchers.Default) {
                artistResults(allAudioSnapshot, favoriteSnapshot, query, artistSplitWhitelist, featuringKeywords) to
                    buildAlbumResultsSnapshot(allAudioSnapshot, favoriteSnapshot, query)
            }
            if (displayUpdateVersion.intValue != version) return@launch
            searchArtistResults.value = artists
            searchAlbumResults.value = albums
            // publishedPaths gathers the paths already on screen. Stages two to four receive it,
            // and it is only changed between stages, never while one is running.
            val publishedPaths = LinkedHashSet<String>()
            val stages = listOf<suspend CoroutineScope.() -> List<AudioFile>>(
                { titleResults(allAudioSnapshot, keyword, lyricSnapshot, commentSnapshot, baseComparator) },
                { artistSongResults(allAudioSnapshot, keyword, lyricSnapshot, commentSnapshot, baseComparator, publishedPaths) },
                { albumSongResults(allAudioSnapshot, keyword, lyricSnapshot, commentSnapshot, baseComparator, publishedPaths) },
                { otherSongResults(allAudioSnapshot, keyword, lyricSnapshot, commentSnapshot, baseComparator, publishedPaths) }
            )
            // The stages run one after another. Each waits for the previous stage to publish, so
            // title matches show first and later matches are appended below them.
            stages.forEachIndexed { index, stage ->
                val found = withContext(Dispatchers.Default) { stage() }
                if (displayUpdateVersion.intValue != version) return@launch
                // The old list is cleared only when the first stage's results are ready, so the
                // grid never sits empty while that stage is still computing.
                if (index == 0) displayAudioFiles.clear()
                displayAudioFiles.addAll(found)
                found.mapTo(publishedPaths) { it.path }
            }
        } else {
            // This path replaces the list and both result sections in one step once the snapshot
            // is built.
            val (files, artists, albums) = withContext(Dispatchers.Default) {
                updateDisplayFilesSnapshot(
                    query, allAudioSnapshot, sortTypeSnapshot, sortOrderSnapshot, favoriteSnapshot, lyricSnapshot,
                    commentSnapshot, trackCacheSnapshot, artistSplitWhitelist, featuringKeywords
                )
            }
            if (displayUpdateVersion.intValue != version) return@launch
            displayAudioFiles.clear()
            displayAudioFiles.addAll(files)
            searchArtistResults.value = artists
            searchAlbumResults.value = albums
        }
        // These flags are reached only by the newest job; a superseded job returns before this
        // point and leaves them to the newer one.
        isSearching.value = false
        isUpdatingDisplayList.value = false
        hasCompletedInitialDisplayBuild.value = true
        // Records which version finished, so callers can tell whether the results on screen belong
        // to the latest update.
        completedSearchResultVersion.intValue = version
        // The track-number warm-up starts only after an album search's list has been published,
        // because it reads the songs from displayAudioFiles.
        if (isAlbumSearchQuery(query)) {
            warmUpAlbumTrackSort(
                scope, context, query, displayAudioFiles, albumTrackSortCache, trackSortWarmupJob, trackSortWarmupKey,
                searchQuery
            )
        }
    }
}

/**
 * Reads the track numbers of an album search's songs not yet in the cache (once per query) and
 * re-sorts the list by them.
 */
private fun warmUpAlbumTrackSort(
    scope: CoroutineScope,
    context: Context,
    query: String,
    displayAudioFiles: SnapshotStateList<AudioFile>,
    albumTrackSortCache: Map<String, Int>,
    trackSortWarmupJob: MutableState<Job?>,
    trackSortWarmupKey: MutableState<String?>,
    searchQuery: MutableState<String>
) {
    // The trimmed query is the warm-up key, so queries that differ only in surrounding spaces
    // share one warm-up.
    val key = query.trim()
    // A warm-up that is still running for the same query is left alone; a warm-up for another
    // query is cancelled and replaced.
    if (trackSortWarmupKey.value == key && trackSortWarmupJob.value?.isActive == true) return
    trackSortWarmupJob.value?.cancel()
    trackSortWarmupKey.value = key
    // Only songs whose path is not yet in the cache are read. When none remain the function
    // returns, but the key is already set to this query.
    val pending = displayAudioFiles.filter { it.path !in albumTrackSortCache }
    if (pending.isEmpty()) return
    trackSortWarmupJob.value = scope.launch {
        // Track numbers are read on the IO dispatcher; songs for which readAlbumTrackSortKey
        // returns null are left out of the updates.
        val updates = withContext(Dispatchers.IO) {
            pending.mapNotNull { audio -> readAlbumTrackSortKey(context, audio)?.let { audio.path to it } }.toMap()
        }
        // When the query changed during the reads, the results are discarded so they cannot
        // re-sort another search's list.
        if (searchQuery.value.trim() != key) return@launch
        trackSortCacheWarmup(updates, displayAudioFiles, albumTrackSortCache as MutableMap<String, Int>, searchQuery)
    }
}

/**
 * Refreshes the lyric-text search index after a scan or an edit: the cached index at once, then
 * rebuilt for audioFiles (changedPaths read again); the list follows a running search.
 */
internal fun refreshLyricSearchIndexForLibrary(
    scope: CoroutineScope,
    allAudioFiles: List<AudioFile>,
    lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    context: Context,
    lyricSearchIndexJob: MutableState<Job?>,
    searchQuery: MutableState<String>,
    displayAudioFiles: SnapshotStateList<AudioFile>,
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
    // Only one lyric-index refresh runs at a time; a new call cancels the previous one before
    // starting.
    lyricSearchIndexJob.value?.cancel()
    lyricSearchIndexJob.value = scope.launch {
        // When the index in memory is empty, the cached index is loaded first, so search works
        // from the cache before the rebuild finishes.
        val existing = lyricSearchIndex.value.ifEmpty { LyricSearchIndexCacheLoader(context).invoke(this) }
        // The identity check publishes the cached index only when it came from the loader, not
        // when it is the same map that is already in the state.
        if (existing !== lyricSearchIndex.value) lyricSearchIndex.value = existing
        // The rebuild starts from the existing index and gets changedPaths, which the doc comment
        // describes as the paths read again.
        lyricSearchIndex.value = rebuildLyricSearchIndexForLibrary(context, audioFiles, existing, changedPaths)
        // The list is rebuilt only while a search is active, because an empty query does not
        // depend on the lyric index. The call passes allAudioFiles, not audioFiles.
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

/** As refreshLyricSearchIndexForLibrary, for the comment index. */
internal fun refreshCommentSearchIndexForLibrary(
    scope: CoroutineScope,
    allAudioFiles: List<AudioFile>,
    commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    context: Context,
    commentSearchIndexJob: MutableState<Job?>,
    searchQuery: MutableState<String>,
    displayAudioFiles: SnapshotStateList<AudioFile>,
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
    // Only one comment-index refresh runs at a time; a new call cancels the previous one.
    commentSearchIndexJob.value?.cancel()
    commentSearchIndexJob.value = scope.launch {
        // When the index in memory is empty, the cached comment index is loaded and published
        // before the rebuild, the same way as for lyrics.
        val existing = commentSearchIndex.value.ifEmpty { CommentSearchIndexCacheLoader(context).invoke(this) }
        if (existing !== commentSearchIndex.value) commentSearchIndex.value = existing
        commentSearchIndex.value = rebuildCommentSearchIndexForLibrary(context, audioFiles, existing, changedPaths)
        // As for the lyric index, the visible results are refreshed only while a search query is
        // active.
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
