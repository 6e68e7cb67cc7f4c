/*
 * Bundles a name with song and album lists; counts and the first song are recomputed from those
 * lists on every read.
 */
package com.example.LyricBox

data class ArtistDetailInfo(
    val name: String,
    val songs: List<AudioFile>,
    val albums: List<ArtistAlbumInfo>
) {
    val songCount: Int
        get() = songs.size

    val albumCount: Int
        get() = albums.size

    /**
     * Null when the song list is empty.
     */
    val firstAudio: AudioFile?
        get() = songs.firstOrNull()
}
