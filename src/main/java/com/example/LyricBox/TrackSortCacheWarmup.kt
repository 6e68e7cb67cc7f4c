/*
 * Merges new album track-sort values into a shared cache and, if any value changed while an album
 * search is showing, re-sorts the displayed songs in place by cached track order, then title.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.trackSortCacheWarmup(
    updates: Map<String, Int>,
    displayAudioFiles: SnapshotStateList<AudioFile>,
    albumTrackSortCache: MutableMap<String, Int>,
    searchQuery: MutableState<String>
) {
    // Set only when a value differs, so empty or repeated updates skip the re-sort.
    var changed = false
    updates.forEach { (albumKey, trackSort) ->
        if (albumTrackSortCache[albumKey] != trackSort) {
            albumTrackSortCache[albumKey] = trackSort
            changed = true
        }
    }
    val query = searchQuery.value.trim()
    // Only album searches are re-sorted by the cached track order.
    val isAlbumSearch = query.startsWith("#专辑：") || query.startsWith("#专辑:")
    if (changed && isAlbumSearch && displayAudioFiles.isNotEmpty()) {
        // Sorting a copy, then clearing and refilling, keeps the same observed list instance.
        val sorted = displayAudioFiles
            .toList()
            .sortedWith(
                DisplayTitleThenByComparator(
                    albumTrackSortKeyComparator(albumTrackSortCache).thenByTrackKey()
                )
            )
        displayAudioFiles.clear()
        displayAudioFiles.addAll(sorted)
    }
}
