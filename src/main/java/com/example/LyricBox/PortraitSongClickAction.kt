/*
 * Binds one song to the click callback as a no-argument action for its row.
 */
package com.example.LyricBox

internal class PortraitSongClickAction(
    private val onSongClick: (AudioFile) -> Unit,
    private val audio: AudioFile
) : () -> Unit {
    override fun invoke() {
        onSongClick(audio)
    }
}
