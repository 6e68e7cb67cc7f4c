/*
 * Removes a song from the current playlist. Only when the repository reports success does it
 * re-read favorite status, run the callbacks, show a toast and dismiss. On failure it does
 * nothing.
 */
package com.example.LyricBox

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun removeFromPlaylistAction(
    playlistRepository: PlaylistRepository,
    currentPlaylistId: String,
    audio: AudioFile,
    favoritesPlaylistName: String,
    context: Context,
    isFavorite: Boolean,
    onToggleFavorite: (() -> Unit)?,
    onPlaylistChanged: (() -> Unit)?,
    onDismiss: () -> Unit,
    favoriteState: MutableState<Boolean>
) {
    val removed = playlistRepository.removeAudioFromPlaylist(
        playlistId = currentPlaylistId,
        audioPath = audio.path,
        favoritesPlaylistName = favoritesPlaylistName
    )
    if (removed) {
        // Favorite status is read again from storage instead of being assumed, because the removal
        // may have changed it.
        val updatedFavorite = LocalPlaylistStore.loadFavoritePaths(context).contains(audio.path)
        favoriteState.value = updatedFavorite
        // The toggle callback runs only when the stored status differs from the caller's
        // isFavorite, for example when it was true before the removal and is false after.
        if (updatedFavorite != isFavorite) {
            onToggleFavorite?.invoke()
        }
        onPlaylistChanged?.invoke()
        Toast.makeText(context, context.getString(R.string.song_info_playlist_removed), Toast.LENGTH_SHORT).show()
        onDismiss()
    }
}
