/*
 * Supplies the lazy-list item body for a list of playlists. Each index renders a PlaylistListItem,
 * with its cover audio looked up by playlist id.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class PlaylistItemContent(
    private val items: List<PlaylistSummary>,
    private val onPlaylistClick: (PlaylistSummary) -> Unit,
    private val playlistCoverAudioMap: MutableState<Map<String, AudioFile>>,
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val playlist = items[index]
        val coverAudio = playlistCoverAudioMap.value[playlist.playlistId]
        val onClick = remember(onPlaylistClick, playlist) { { onPlaylistClick(playlist) } }
        PlaylistListItem(
            summary = playlist,
            coverSource = coverAudio,
            onClick = onClick,
        )
    }
}
