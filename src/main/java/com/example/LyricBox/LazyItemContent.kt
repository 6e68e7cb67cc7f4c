/*
 * Renders one lazy-list row by reading the song at the given index, building a remembered click
 * action that opens its lyrics, and passing both to LunaBeatLibrarySongItem. The class keeps the
 * song list, the coroutine scope, the client, the context and the three shared MutableState
 * holders, so every row reads and writes the same selection, conversion and sheet-visibility
 * state.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.LyricBox.lyrics.api.TtmlHubClient
import com.example.LyricBox.lyrics.models.SongInfo
import kotlinx.coroutines.CoroutineScope

class LazyItemContent(
    private val items: List<SongInfo>,
    private val coroutineScope: CoroutineScope,
    private val ttmlHubClient: TtmlHubClient,
    private val context: Context,
    private val selectedLyricsSong: MutableState<SongSearchResult?>,
    private val convertToSimplified: MutableState<Boolean>,
    private val showLyricsBottomSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must be within items, or an IndexOutOfBoundsException is thrown.
        val song = items[index]
        // The action is reused across recompositions and rebuilt only when the scope, client,
        // context or song changes.
        val onClick = remember(coroutineScope, ttmlHubClient, context, song) {
            LyricsOpenAction(
                song = song,
                scope = coroutineScope,
                selectedLyricsSong = selectedLyricsSong,
                convertToSimplified = convertToSimplified,
                showLyricsBottomSheet = showLyricsBottomSheet,
                ttmlHubClient = ttmlHubClient,
                context = context
            )
        }
        LunaBeatLibrarySongItem(
            song = song,
            onClick = onClick
        )
    }
}
