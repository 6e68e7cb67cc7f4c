/*
 * Exports each target playlist in exportFormat, then hides the export sheet and shows one long
 * toast that sums up the files written and the songs skipped. Five-star songs come from state,
 * while other playlists are loaded from the repository and resolved against sourceSongs.
 */
package com.example.LyricBox

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/** Export playlists in the given format and show result toast. */
internal suspend fun exportEmbeddedPlaylists(
    targets: List<PlaylistSummary>,
    repository: PlaylistRepository,
    builtinFavoritesName: String,
    sourceSongs: List<AudioFile>,
    context: Context,
    exportFormat: PlaylistExportFormat,
    fiveStarSongs: MutableState<List<AudioFile>>,
    favoriteEntries: MutableState<List<LocalPlaylistEntry>>,
    showExportSheet: MutableState<Boolean>,
) {
    val exportResults = mutableListOf<PlaylistExportResult>()
    for (target in targets) {
        val songs = if (target.playlistId == "five_star_builtin") {
            fiveStarSongsValue(fiveStarSongs)
        } else {
            // A null detail skips the target, so it adds neither a result nor a skipped count.
            val detail = repository.loadPlaylistDetail(
                target.playlistId,
                favoriteEntriesValue(favoriteEntries),
                builtinFavoritesName,
            ) ?: continue
            resolvePlaylistSongs(detail.songRefs, sourceSongs)
        }
        exportResults += repository.exportPlaylist(context, target.name, songs, exportFormat)
    }
    // If nothing was exported, the sheet stays open and no toast appears.
    if (exportResults.isEmpty()) return

    setExportSheetShown(showExportSheet, false)
    val skippedCount = exportResults.sumOf { it.skippedCount }
    // The folder comes from the first result only. For example, "Music/Playlists/a.m3u" gives
    // "Music/Playlists", and a path with no '/' is used whole.
    val directoryPath = exportResults.first().relativePath.substringBeforeLast('/')
    // For example, 3 results with 2 skipped songs take the first branch, while 1 result with 0
    // skipped takes the last.
    val message = when {
        exportResults.size > 1 && skippedCount > 0 -> {
            context.getString(R.string.playlist_export_result_multiple_with_skipped, exportResults.size, directoryPath, skippedCount)
        }
        exportResults.size > 1 -> {
            context.getString(R.string.playlist_export_result_multiple, exportResults.size, directoryPath)
        }
        skippedCount > 0 -> {
            context.getString(R.string.playlist_export_result_with_skipped, exportResults.first().relativePath, skippedCount)
        }
        else -> {
            context.getString(R.string.playlist_export_result, exportResults.first().relativePath)
        }
    }
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
