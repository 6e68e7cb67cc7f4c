/*
 * Imports playlists from the given URIs against the known audio files, then reloads the playlist
 * tab and tells the user how many tracks matched. The repository import runs first and its
 * per-playlist results are summed. The shared UI states are then refreshed through
 * refreshEmbeddedPlaylists, and a long toast shows the totals last.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal suspend fun importPlaylistsAndRefresh(
    repository:          PlaylistRepository,
    uris:                List<Uri>,
    audioFiles:          List<AudioFile>,
    favoritesName:       String,
    // 刷新相关
    context:             Context,
    scope:               kotlinx.coroutines.CoroutineScope,
    pageViewModel:       MusicLibraryPageViewModel,
    playlistCacheKey:    String,
    // UI 状态输出
    favoriteEntries:     MutableState<List<LocalPlaylistEntry>>,
    fiveStarSongs:       MutableState<List<AudioFile>>,
    playlists:           MutableState<List<PlaylistSummary>>,
    playlistCoverAudioMap: MutableState<Map<String, AudioFile>>,
    isLoading:           MutableState<Boolean>,
    sortType:            MutableState<PlaylistSortType>,
) {
    // Each result carries a matched and an unmatched count, and favoritesName is passed through
    // unchanged.
    val results   = repository.importPlaylists(uris, audioFiles, favoritesName)
    // These are totals over all results, so an empty result list gives 0 matched and 0 unmatched.
    val matched   = results.sumOf { it.matchedCount }
    val unmatched = results.sumOf { it.unmatchedCount }
    // The import has just changed repository contents, so the refresh is forced.
    scope.refreshEmbeddedPlaylists(
        pageViewModel=pageViewModel, playlistsCacheTabKey=playlistCacheKey,
        context=context, sourceSongs=audioFiles, repository=repository,
        builtinFavoritesName=favoritesName, favoriteEntries=favoriteEntries,
        fiveStarSongs=fiveStarSongs, playlists=playlists,
        playlistCovers=playlistCoverAudioMap, isLoading=isLoading, currentSort=sortType,
        force = true,
    )
    // This is built only after refreshEmbeddedPlaylists returns, and the format string receives
    // matched before unmatched.
    Toast.makeText(
        context, context.getString(R.string.playlist_import_result, matched, unmatched),
        Toast.LENGTH_LONG
    ).show()
}
