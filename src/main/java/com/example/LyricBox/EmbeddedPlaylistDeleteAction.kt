/*
 * Deletes a playlist in a coroutine, then notifies the caller, clears the pending delete target
 * and navigates back, in that order.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun deleteEmbeddedPlaylist(
    scope: CoroutineScope,
    repository: PlaylistRepository,
    target: PlaylistSummary,
    onPlaylistUpdated: () -> Unit,
    onBack: () -> Unit,
    deleteTarget: MutableState<PlaylistSummary?>,
) {
    scope.launch {
        // If deletion throws, the target stays set and no navigation happens.
        repository.deletePlaylist(target.playlistId)
        onPlaylistUpdated()
        deleteTarget.value = null
        onBack()
    }
}
