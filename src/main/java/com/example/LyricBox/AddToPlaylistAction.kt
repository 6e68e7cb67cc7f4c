/*
 * Passes the playlist's id, the audio file and the favorites playlist name to the repository's add
 * call and returns its Boolean result.
 */
package com.example.LyricBox

suspend fun addToPlaylistAction(
    repository: PlaylistRepository,
    playlist: PlaylistSummary,
    audio: AudioFile,
    favoritesPlaylistName: String
): Boolean = repository.addAudioToPlaylist(
    playlistId = playlist.playlistId,
    audio = audio,
    favoritesPlaylistName = favoritesPlaylistName
)
