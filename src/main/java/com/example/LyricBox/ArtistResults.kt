package com.example.LyricBox

import unnamed.xd0

internal suspend fun xd0.artistResults(
    allAudioSnapshot: List<AudioFile>,
    favoriteSnapshot: Set<String>,
    querySnapshot: String,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>
): List<ArtistInfo> {
    // Passes the split whitelist and featuring keywords first, as buildFilteredArtistResults
    // expects them.
    return buildFilteredArtistResults(
        artistSplitWhitelist,
        featuringKeywords,
        allAudioSnapshot,
        favoriteSnapshot,
        querySnapshot
    )
}
