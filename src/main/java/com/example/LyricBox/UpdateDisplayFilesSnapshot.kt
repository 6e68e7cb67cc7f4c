/*
 * Computes tracks, artists and albums for one query from immutable snapshots. Tracks are first
 * filtered by the query's form: empty, the favorites prefix, an album search, or general search
 * over metadata, lyric and comment indexes. They are then ordered by album track order, by
 * relevance followed by the chosen sort, or by the chosen sort alone. Artist and album results are
 * built from the whole library and the untrimmed query, apart from the track filtering.
 */
package com.example.LyricBox

import java.util.Locale

internal fun updateDisplayFilesSnapshot(
    querySnapshot: String,
    allAudioSnapshot: List<AudioFile>,
    sortTypeSnapshot: SortType,
    sortOrderSnapshot: SortOrder,
    favoriteSnapshot: Set<String>,
    lyricSearchIndexSnapshot: Map<String, LyricSearchIndexEntry>,
    commentSearchIndexSnapshot: Map<String, CommentSearchIndexEntry>,
    albumTrackSortCache: Map<String, Int>,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>
): Triple<List<AudioFile>, List<ArtistInfo>, List<ArtistAlbumInfo>> {
    // Trimming means a query of only spaces takes the empty branch and shows the whole library.
    val query = querySnapshot.trim()
    val filteredFiles = when {
        query.isEmpty() ->
            allAudioSnapshot
        // Keeps favorite paths only; any text after the prefix is then matched like a normal
        // search within those favorites.
        query.startsWith("#收藏歌曲") -> {
            val subQuery = query.removePrefix("#收藏歌曲").trim()
            allAudioSnapshot
                .filter { it.path in favoriteSnapshot }
                .let { favList ->
                    if (subQuery.isBlank()) favList
                    else favList.filter { audioMatchesLibrarySearch(it, subQuery, lyricSearchIndexSnapshot[it.path], commentSearchIndexSnapshot[it.path]) }
                }
        }
        isAlbumSearchQuery(query) -> {
            val albumName = query
                .removePrefix("#专辑：")
                .removePrefix("#专辑:")
                .trim()
            // A bare album prefix gives no tracks rather than every track.
            if (albumName.isBlank()) {
                emptyList()
            } else {
                allAudioSnapshot
                    .filter { it.displayAlbum.contains(albumName, ignoreCase = true) }
                    .sortedWith(
                        ThenByComparator(
                            compareBy<AudioFile> { albumTrackSortCache[it.path] ?: Int.MAX_VALUE }
                                .thenBy { it.displayAlbum.lowercase(Locale.ROOT) }
                        )
                    )
            }
        }
        else -> {
            allAudioSnapshot.filter {
                audioMatchesLibrarySearch(it, query, lyricSearchIndexSnapshot[it.path], commentSearchIndexSnapshot[it.path])
            }
        }
    }
    // Album searches keep the album-order sort from above instead of the user's sort settings.
    val displayFiles = if (isAlbumSearchQuery(query)) {
        filteredFiles
    } else {
        val metaKeyword = effectiveMetadataSearchKeyword(query)
        if (metaKeyword.isNullOrBlank()) {
            // Sorting happens in place on a copy, so the snapshot list is never reordered.
            filteredFiles.toMutableList().also { sortAudioFiles(it, sortTypeSnapshot, sortOrderSnapshot) }
        } else {
            val comparator = buildAudioSortComparator(sortTypeSnapshot, sortOrderSnapshot)
            filteredFiles
                .map { file ->
                    file to buildMusicLibrarySearchRelevance(
                        file,
                        metaKeyword,
                        lyricSearchIndexSnapshot[file.path],
                        commentSearchIndexSnapshot[file.path]
                    )
                }
                .sortedWith { pairA, pairB ->
                    compareValuesBy(pairA, pairB, {
                        // A null relevance ranks last. For example, category 0 comes before 1, and
                        // within a category a lower matchIndex wins; a full tie falls back to the
                        // user's sort comparator.
                        it.second?.category ?: Int.MAX_VALUE
                    }, {
                        it.second?.matchIndex ?: Int.MAX_VALUE
                    }).takeIf { it != 0 } ?: comparator.compare(pairA.first, pairB.first)
                }
                .map { it.first }
        }
    }
    // The raw query is passed here, not the trimmed one used for tracks.
    val results = buildFilteredArtistResults(
        artistSplitWhitelist,
        featuringKeywords,
        allAudioSnapshot,
        favoriteSnapshot,
        querySnapshot
    )
    val albumResults = buildFilteredAlbumResults(
        allAudioSnapshot,
        favoriteSnapshot,
        querySnapshot
    )
    // The order is tracks, then artists, then albums.
    return Triple(displayFiles, results, albumResults)
}
