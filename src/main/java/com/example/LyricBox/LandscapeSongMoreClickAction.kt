/*
 * Binds one song to the more-options callback as a no-argument action.
 */
package com.example.LyricBox

internal class LandscapeSongMoreClickAction(
    private val onSongMoreClick: (AudioFile) -> Unit,
    private val audio: AudioFile
) : () -> Unit {
    override fun invoke() {
        onSongMoreClick(audio)
    }
}
