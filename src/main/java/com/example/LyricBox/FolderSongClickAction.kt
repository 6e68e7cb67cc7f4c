/*
 * Binds one audio file to a song-click callback, so invoking it passes that file.
 */
package com.example.LyricBox

internal class FolderSongClickAction(
    private val onSongClick: (AudioFile) -> Unit,
    private val audio: AudioFile,
) : () -> Unit {
    override fun invoke() = onSongClick(audio)
}
