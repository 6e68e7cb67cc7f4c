/*
 * Shows an "add to playlist" dialog that loads the favourites and the user's playlists once and
 * lets the user pick one or create one. Choosing a row, or confirming a new name, runs add, which
 * calls addSongsToPlaylist in a coroutine. That call is given the isAdding, addingPlaylistName and
 * addProgress state, so while it works the dialog shows a progress bar instead of the list. Both
 * closing by tapping outside and the cancel button are blocked while adding. After the call
 * returns, the dialog closes through onDismiss if no addition was reported.
 */
package com.example.LyricBox

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * "Add to playlist" for [audios] (the song info sheet's one song, or the library's selection):
 * favourites, the user's playlists, or a new one. [onAdded] runs when songs were added (true when
 * the favourites changed); [onDismiss] when the dialog closes otherwise.
 */
@Composable
internal fun PlaylistPickerDialog(audios: List<AudioFile>, onDismiss: () -> Unit, onAdded: (favoritesChanged: Boolean) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The repository is remembered, so it is created once per dialog rather than on each
    // recomposition.
    val repository = remember { PlaylistRepository(context) }
    val favoritesName = stringResource(R.string.playlist_favorites_name)
    val isAdding = remember { mutableStateOf(false) }
    val addingPlaylistName = remember { mutableStateOf("") }
    // Read by the progress bar as first over second; it starts at 0 to 0.
    val addProgress = remember { mutableStateOf(0 to 0) }
    // null shows the "create" row as text. Tapping it sets "", which opens the name field in its
    // place.
    val newName = remember { mutableStateOf<String?>(null) }
    // The list stays empty until the summaries load. It is loaded once and not refreshed after a
    // playlist is created here.
    val playlists = produceState<List<PlaylistSummary>>(emptyList()) {
        value = repository.loadPlaylistSummaries(favoritesName, 0)
    }.value

    // added is checked only after addSongsToPlaylist returns. If that call has not reported an
    // addition by then, onDismiss closes the dialog.
    fun add(playlist: PlaylistSummary) = scope.launch {
        var added = false
        addSongsToPlaylist(
            playlist, audios, context, { favoritesChanged -> added = true; onAdded(favoritesChanged) },
            isAdding, addingPlaylistName, addProgress, repository, favoritesName,
        )
        if (!added) onDismiss()
    }

    // Tapping outside is ignored while songs are being added.
    AlertDialog(
        onDismissRequest = { if (!isAdding.value) onDismiss() },
        title = { Text(stringResource(R.string.playlist_choose_playlist)) },
        text = {
            if (isAdding.value) {
                Column {
                    Text(addingPlaylistName.value)
                    // coerceAtLeast(1) avoids dividing by zero. 0 to 0 gives 0f, and 3 to 12 gives
                    // 0.25f.
                    LinearProgressIndicator(
                        progress = { addProgress.value.first.toFloat() / addProgress.value.second.coerceAtLeast(1) },
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                    )
                }
            } else {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    val name = newName.value
                    if (name == null) {
                        Text(
                            stringResource(R.string.playlist_create),
                            modifier = Modifier.fillMaxWidth().clickable { newName.value = "" }.padding(vertical = 12.dp),
                        )
                    } else {
                        OutlinedTextField(
                            value = name,
                            onValueChange = { newName.value = it },
                            label = { Text(stringResource(R.string.playlist_name_hint)) },
                            singleLine = true,
                        )
                        // The button stays disabled for an empty or blank name.
                        TextButton(
                            enabled = name.isNotBlank(),
                            onClick = {
                                scope.launch {
                                    val id = repository.createPlaylist(name)
                                    // The summary is built locally from the returned id with zero
                                    // songs, so the songs are added without reloading the playlist
                                    // list.
                                    add(PlaylistSummary(id, name.trim(), 0, System.currentTimeMillis(), null))
                                }
                            },
                        ) { Text(stringResource(R.string.playlist_create_confirm)) }
                    }
                    // Each row adds to that playlist through the action built by
                    // playlistClickAction.
                    playlists.forEach { playlist ->
                        Text(
                            playlist.name,
                            modifier = Modifier.fillMaxWidth()
                                .clickable(onClick = playlistClickAction({ add(playlist) }, playlist))
                                .padding(vertical = 12.dp),
                        )
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isAdding.value) { Text(stringResource(R.string.ml_music_library_cancel)) }
        },
    )
}
