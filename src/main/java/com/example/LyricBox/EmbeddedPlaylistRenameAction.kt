/*
 * Renames a playlist in a coroutine, then notifies the caller, closes the rename sheet and reloads
 * the detail into the shared screen state. The favorites name goes to both the repository and the
 * refresh.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun renameEmbeddedPlaylist(
    scope: CoroutineScope,
    repository: PlaylistRepository,
    playlistId: String,
    newName: String,
    favoritesName: String,
    onPlaylistUpdated: () -> Unit,
    showRenameSheet: MutableState<Boolean>,
    context: Context,
    audioFiles: List<AudioFile>,
    isLoading: MutableState<Boolean>,
    favoriteEntries: MutableState<List<LocalPlaylistEntry>>,
    fiveStarSongs: MutableState<List<AudioFile>>,
    detail: MutableState<PlaylistDetail?>,
    missingCount: MutableState<Int>,
) {
    scope.launch {
        repository.renamePlaylist(playlistId, newName, favoritesName)
        onPlaylistUpdated()
        // The sheet closes only after the rename call returns, so a failing rename leaves it open.
        showRenameSheet.value = false
        // Reloading last lets the detail state show the new name.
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
