/*
 * Bundles the playlist page's favourites, five-star songs, playlists and a String-keyed cover
 * audio map.
 */
package com.example.LyricBox

data class MusicLibraryPlaylistPageSnapshot(
    val favoriteEntries: List<LocalPlaylistEntry>,
    val fiveStarSongs: List<AudioFile>,
    val playlists: List<PlaylistSummary>,
    val playlistCoverAudioMap: Map<String, AudioFile>
)
