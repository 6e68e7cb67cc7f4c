/*
 * Clears a playlist's custom cover in a coroutine, then tells the caller the playlists changed and
 * reloads the detail into the shared screen state. The same scope and state holders are handed to
 * the refresh.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun clearEmbeddedPlaylistCover(
    scope: CoroutineScope,
    context: Context,
    playlistId: String,
    audioFiles: List<AudioFile>,
    repository: PlaylistRepository,
    favoritesName: String,
    onPlaylistUpdated: () -> Unit,
    isLoading: MutableState<Boolean>,
    favoriteEntries: MutableState<List<LocalPlaylistEntry>>,
    fiveStarSongs: MutableState<List<AudioFile>>,
    detail: MutableState<PlaylistDetail?>,
    missingCount: MutableState<Int>
) {
    scope.launch {
        // The built-in five-star playlist keeps its cover outside the repository.
        if (playlistId == "five_star_builtin") {
            saveFiveStarPlaylistCoverPath(context, null)
        } else {
            repository.clearPlaylistCover(playlistId, favoritesName)
        }
        // If clearing throws, neither the notification nor the reload happens.
        onPlaylistUpdated()
        // The reload runs after clearing, so the detail state picks up the removed cover for
        // either kind of playlist.
        refreshEmbeddedPlaylistDetail(
            scope,
            context,
            playlistId,
            audioFiles,
            repository,
            favoritesName,
            isLoading,
            favoriteEntries,
            fiveStarSongs,
            detail,
            missingCount,
        )
    }
}
