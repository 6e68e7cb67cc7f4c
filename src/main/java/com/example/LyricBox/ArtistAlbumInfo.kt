/*
 * Groups an album's songs with an optional cover audio, keyed by buildAlbumGroupKey over name and
 * albumArtist.
 */
package com.example.LyricBox

data class ArtistAlbumInfo(
    val name: String,
    val albumArtist: String,
    val songs: List<AudioFile>,
    val coverAudio: AudioFile?
) {
    val key: String
        get() = buildAlbumGroupKey(name, albumArtist)
}
