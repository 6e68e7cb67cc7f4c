/*
 * Produces the artist list by forwarding audio files, split whitelist and featuring keywords to
 * buildArtistInfos.
 */
package com.example.LyricBox

internal fun loadArtistInfos(
    audioFiles: List<AudioFile>,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>
): List<ArtistInfo> {
    return buildArtistInfos(
        audioFiles,
        artistSplitWhitelist,
        featuringKeywords
    )
}
