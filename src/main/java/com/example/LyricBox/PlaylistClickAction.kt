/*
 * Builds a no-argument click handler that passes the playlist's id to the callback.
 */
package com.example.LyricBox

internal fun playlistClickAction(
    onPlaylistClick: (String) -> Unit,
    playlist: PlaylistSummary,
): () -> Unit = { onPlaylistClick(playlist.playlistId) }
