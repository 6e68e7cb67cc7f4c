/*
 * Applies a finished batch rename to the in-memory music library and then rebuilds everything
 * derived from it. The method handles each rename item whose new file is present on disk. For each
 * one it drops the old path's lyric and comment index entries, replaces the old AudioFile with one
 * read from the renamed file, and records the new path. After the loop it saves the cache,
 * refreshes both search indexes for the changed paths, and rebuilds the display list, in that
 * order. The rename must already have happened on disk, and batchRenameResult must be set.
 */
package com.example.LyricBox

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import com.example.LyricBox.utils.AudioMetadataReader
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class BatchRenameRefreshAction(
    private val context: Context,
    private val allAudioFiles: SnapshotStateList<AudioFile>,
    private val batchRenameResult: MutableState<RenameResult?>,
    private val scope: CoroutineScope,
    private val lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    private val commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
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
    private val artistSplitWhitelist: List<String>,
    private val featuringKeywords: List<String>,
    private val hasCompletedInitialDisplayBuild: MutableState<Boolean>,
    private val completedSearchResultVersion: MutableIntState,
    private val albumTrackSortCache: Map<String, Int>,
    private val trackSortWarmupJob: MutableState<Job?>,
    private val trackSortWarmupKey: MutableState<String?>,
    private val commentSearchIndexJob: MutableState<Job?>,
) {
    suspend operator fun invoke() {
        // A linked set keeps the new paths in the order they were processed and ignores a repeated
        // path.
        val changedPaths = linkedSetOf<String>()
        // The !! throws a NullPointerException when no rename result is stored, so this is only
        // valid after a batch rename has produced one.
        batchRenameResult.value!!.items.forEach { item ->
            val oldFile = File(item.audioFile.path)
            // The new name is resolved in the old file's directory, so /music/a.mp3 with newName
            // "b.mp3" becomes /music/b.mp3.
            val newFile = File(oldFile.parent, item.newName)

            // Items whose target file does not exist are skipped entirely, which leaves their old
            // entry and index data untouched.
            if (newFile.exists()) {
                // Both invalidations are keyed by the old path, because that is the key the
                // existing index entries were stored under.
                invalidateLyricSearchIndex(
                    scope = scope,
                    lyricSearchIndex = lyricSearchIndex,
                    context = context,
                    changedPath = item.audioFile.path,
                )
                invalidateCommentSearchIndex(
                    scope = scope,
                    commentSearchIndex = commentSearchIndex,
                    context = context,
                    changedPath = item.audioFile.path,
                )
                // The index and the entry are both looked up before removal, because the old
                // entry's addedTime is still needed after it leaves the list.
                val oldIndex = allAudioFiles.indexOfFirst { it.path == item.audioFile.path }
                val oldAudioFile = allAudioFiles.firstOrNull { it.path == item.audioFile.path }

                // When the old path is not in the list, nothing is removed, but the renamed file
                // is still added below.
                if (oldIndex >= 0) {
                    allAudioFiles.removeAt(oldIndex)
                }

                try {
                    // If reading metadata throws, the old entry has already been removed and no
                    // replacement is added. The new path is also not recorded in changedPaths.
                    val metadata = AudioMetadataReader.readMetadata(context, newFile.absolutePath)
                    // The replacement is appended at the end rather than at oldIndex, so list
                    // order is left to the display sorting.
                    allAudioFiles.add(
                        AudioFile(
                            path = newFile.absolutePath,
                            title = metadata.title,
                            artist = metadata.artist,
                            album = metadata.album,
                            albumArtist = metadata.albumArtist,
                            duration = metadata.duration,
                            fileSize = newFile.length(),
                            lastModified = newFile.lastModified(),
                            addedTime = oldAudioFile?.addedTime ?: System.currentTimeMillis(),
                            coverCachePath = resolveCoverCachePath(context, newFile.absolutePath, newFile.lastModified().toString()),
                            year = metadata.year,
                            genre = metadata.genre,
                        ),
                    )
                    // Only successfully rebuilt entries are recorded, and only those paths are
                    // handed to the index refreshes below.
                    changedPaths.add(newFile.absolutePath)
                } catch (e: Exception) {
                    Log.e("MusicLibrary", "Error reading renamed file: ${newFile.absolutePath}", e)
                }
            }
        }
        // The cache is written once after every item has been processed, even when nothing
        // changed.
        saveCachedAudioFiles(context, allAudioFiles)
        // The lyric index refresh receives the live list and also a toList() snapshot taken at
        // this moment, along with only the paths touched by the rename.
        refreshLyricSearchIndexForLibrary(
            allAudioFiles = allAudioFiles,
            scope = scope,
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
            changedPaths = changedPaths,
        )
        // The comment index is refreshed the same way, with its own job holder, and it takes the
        // lyric index as shared search state.
        refreshCommentSearchIndexForLibrary(
            allAudioFiles = allAudioFiles,
            scope = scope,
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
            changedPaths = changedPaths,
        )
        // The display list is rebuilt last, so it sees the updated library and any index changes
        // started above.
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
            context = context,
        )
    }
}
