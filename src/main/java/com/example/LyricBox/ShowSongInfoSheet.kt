/*
 * Opens the song info sheet for this song: it first stores the song as the sheet's subject, then
 * sets the flag that shows the sheet.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

class ShowSongInfoSheet(
    private val audio: AudioFile,
    private val selectedSongInfoAudioState: MutableState<AudioFile?>,
    private val showSongInfoSheetState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedSongInfoAudioState.value = audio
        showSongInfoSheetState.value = true
    }
}
