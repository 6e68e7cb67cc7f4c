/*
 * Builds the album results for one library snapshot, favorites set and query by delegating to the
 * shared album filter.
 */
package com.example.LyricBox

fun buildAlbumResultsSnapshot(
    allAudioSnapshot: List<AudioFile>,
    favoriteSnapshot: Set<String>,
    querySnapshot: String
): List<ArtistAlbumInfo> = buildFilteredAlbumResults(allAudioSnapshot, favoriteSnapshot, querySnapshot)
