/*
 * Delegates artist search to buildFilteredArtistResults, moving the split whitelist and featuring
 * keywords ahead of the audio, favorite and query snapshots in the argument order.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.artistResults(
    allAudioSnapshot: List<AudioFile>,
    favoriteSnapshot: Set<String>,
    querySnapshot: String,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>
): List<ArtistInfo> {
    return buildFilteredArtistResults(
        artistSplitWhitelist,
        featuringKeywords,
        allAudioSnapshot,
        favoriteSnapshot,
        querySnapshot
    )
}
