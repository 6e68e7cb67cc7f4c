/*
 * Deletes each chosen playlist by its playlistId, hides the delete sheet, then starts a forced
 * refresh of the playlists page on pageScope. The refresh takes the same pass-through state
 * holders that the create path uses.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Delete selected playlists, close sheet, force refresh page. */
internal suspend fun deleteEmbeddedPlaylists(
    targets: List<PlaylistSummary>,
    repository: PlaylistRepository,
    showDeleteSheet: MutableState<Boolean>,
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
    // Deletes run one at a time in list order. If one throws, the rest are not attempted, the
    // sheet stays open and no refresh happens. An empty list still hides the sheet and refreshes.
    for (target in targets) {
        repository.deletePlaylist(target.playlistId)
    }
    setDeleteSheetShown(showDeleteSheet, false)
    // The refresh runs once after all deletes, not once per target.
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
