/*
 * Builds artist detail info by passing all four arguments unchanged to buildArtistDetailInfo and
 * returning its result.
 */
package com.example.LyricBox

internal fun loadArtistDetailInfo(
    audioFiles: List<AudioFile>,
    artistName: String,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>
): ArtistDetailInfo {
    return buildArtistDetailInfo(
        audioFiles,
        artistName,
        artistSplitWhitelist,
        featuringKeywords
    )
}
