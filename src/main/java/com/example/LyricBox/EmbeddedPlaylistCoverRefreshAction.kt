/*
 * Starts a coroutine that only reloads a playlist's detail, changing nothing in storage first. The
 * loading flag, favorite entries, five-star songs, detail and missing count holders are passed
 * straight through, so every screen action writes into the same state.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun runPlaylistCoverRefresh(
    scope: CoroutineScope,
    context: Context,
    playlistId: String,
    audioFiles: List<AudioFile>,
    repository: PlaylistRepository,
    favoritesName: String,
    isLoading: MutableState<Boolean>,
    favoriteEntries: MutableState<List<LocalPlaylistEntry>>,
    fiveStarSongs: MutableState<List<AudioFile>>,
    detail: MutableState<PlaylistDetail?>,
    missingCount: MutableState<Int>
) {
    scope.launch {
        // The outer scope is passed on, not the launched coroutine's own.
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
