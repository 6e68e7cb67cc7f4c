/*
 * Creates a playlist under the given name, hides the creation sheet, then starts a forced refresh
 * of the playlists page on pageScope. Most parameters are only handed through to
 * refreshEmbeddedPlaylists so it can rewrite the playlist list, covers, favorites, five-star songs
 * and loading state.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Create playlist, close sheet, force refresh page. */
internal suspend fun createEmbeddedPlaylist(
    repository: PlaylistRepository,
    name: String,
    showCreateSheet: MutableState<Boolean>,
    pageScope: CoroutineScope,
    pageViewModel: MusicLibraryPageViewModel,
    playlistsCacheTabKey: String,
    context: Context,
    sourceSongs: List<AudioFile>,
    builtinFavoritesName: String,
    favoriteEntries: MutableState<List<LocalPlaylistEntry>>,
    fiveStarSongs: MutableState<List<AudioFile>>,
    playlists: MutableState<List<PlaylistSummary>>,
    playlistCovers: MutableState<Map<String, AudioFile>>,
    isLoading: MutableState<Boolean>,
    currentSort: MutableState<PlaylistSortType>,
) {
    // Runs before the sheet is hidden; if it throws, the sheet stays open and no refresh is
    // started.
    repository.createPlaylist(name)
    setCreateSheetShown(showCreateSheet, false)
    // Called with force = true after the change, the same way the delete path does.
    pageScope.refreshEmbeddedPlaylists(
        pageViewModel = pageViewModel,
        playlistsCacheTabKey = playlistsCacheTabKey,
        context = context,
        sourceSongs = sourceSongs,
        repository = repository,
        builtinFavoritesName = builtinFavoritesName,
        favoriteEntries = favoriteEntries,
        fiveStarSongs = fiveStarSongs,
        playlists = playlists,
        playlistCovers = playlistCovers,
        isLoading = isLoading,
        currentSort = currentSort,
        force = true,
    )
}
