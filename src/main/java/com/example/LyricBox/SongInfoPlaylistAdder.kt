/*
 * Adds audio files one by one to a playlist, publishing the busy flag, target name and progress
 * through Compose state, then shows a toast with the result. Callers sharing one isAdding state
 * cannot start overlapping runs.
 */
package com.example.LyricBox

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addSongsToPlaylist(
    playlist: PlaylistSummary,
    audioFiles: List<AudioFile>,
    context: Context,
    onAdded: (Boolean) -> Unit,
    isAdding: MutableState<Boolean>,
    addingPlaylistName: MutableState<String>,
    addProgress: MutableState<Pair<Int, Int>>,
    repository: PlaylistRepository,
    favoritesPlaylistName: String
) {
    // Returns at once while a run is in progress, leaving all state untouched.
    if (isAdding.value) return
    isAdding.value = true
    addingPlaylistName.value = playlist.name
    addProgress.value = 0 to audioFiles.size
    try {
        val beforeFavoriteIds = loadFavoriteSetBefore(context)
        var changedCount = 0
        // For 3 files, progress reads 0/3, then 1/3, 2/3 and 3/3 as each add finishes.
        audioFiles.forEachIndexed { index, audioFile ->
            val added = withContext(Dispatchers.IO) {
                repository.addAudioToPlaylist(playlist.playlistId, audioFile, favoritesPlaylistName)
            }
            // Only adds the repository reports as successful count toward the toast.
            if (added) {
                changedCount++
            }
            addProgress.value = (index + 1) to audioFiles.size
        }
        if (changedCount > 0) {
            val afterFavoriteIds = loadFavoriteSetAfter(context)
            Toast.makeText(
                context,
                context.resources.getQuantityString(R.plurals.song_info_playlist_added_count, changedCount, changedCount),
                Toast.LENGTH_SHORT
            ).show()
            // Reports whether adding the songs changed the favorites
            onAdded(afterFavoriteIds != beforeFavoriteIds)
        } else {
            Toast.makeText(context, context.getString(R.string.song_info_playlist_exists), Toast.LENGTH_SHORT).show()
        }
    } catch (e: CancellationException) {
        // Rethrown so the coroutine still stops; finally resets state anyway.
        throw e
    } catch (_: Exception) {
        Toast.makeText(context, context.getString(R.string.ml_music_library_write_failed), Toast.LENGTH_SHORT).show()
    } finally {
        // Progress keeps its last value; only the flag and name reset.
        isAdding.value = false
        addingPlaylistName.value = ""
    }
}
