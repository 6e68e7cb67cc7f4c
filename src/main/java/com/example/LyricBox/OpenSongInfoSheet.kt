/*
 * Records which song the info sheet should describe, then opens the sheet by raising its
 * visibility flag.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class OpenSongInfoSheet(
    private val audio: AudioFile,
    private val selectedSongInfoAudio: MutableState<AudioFile?>,
    private val showSongInfoSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedSongInfoAudio.value = audio
        showSongInfoSheet.value = true
    }
}
