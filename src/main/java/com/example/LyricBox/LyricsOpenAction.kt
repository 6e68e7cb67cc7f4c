/*
 * Captures one song together with the shared lyric-sheet state as a no-argument callback. Calling
 * it forwards every captured value to openLyrics, so the click handler can be built once and
 * remembered.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.LyricBox.lyrics.api.TtmlHubClient
import com.example.LyricBox.lyrics.models.SongInfo
import kotlinx.coroutines.CoroutineScope

class LyricsOpenAction(
    private val song: SongInfo,
    private val scope: CoroutineScope,
    private val selectedLyricsSong: MutableState<SongSearchResult?>,
    private val convertToSimplified: MutableState<Boolean>,
    private val showLyricsBottomSheet: MutableState<Boolean>,
    private val ttmlHubClient: TtmlHubClient,
    private val context: Context
) : () -> Unit {

    /**
     * Every call passes the same captured song and state holders, so repeated clicks act on the
     * same song and shared state.
     */
    override operator fun invoke() {
        openLyrics(
            scope = scope,
            selectedLyricsSong = selectedLyricsSong,
            convertToSimplified = convertToSimplified,
            showLyricsBottomSheet = showLyricsBottomSheet,
            ttmlHubClient = ttmlHubClient,
            context = context,
            song = song
        )
    }
}
