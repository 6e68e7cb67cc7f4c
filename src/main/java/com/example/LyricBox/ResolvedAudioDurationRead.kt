/*
 * Returns the audio duration in milliseconds read from the given path.
 */
package com.example.LyricBox

internal class ResolvedAudioDurationRead(
    private val currentPath: String
) {
    suspend operator fun invoke(): Long {
        return readAudioDurationMillis(currentPath)
    }
}
