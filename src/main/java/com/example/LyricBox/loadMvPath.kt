/*
 * Returns the mv path for an audio path by direct delegation.
 */
package com.example.LyricBox

fun loadMvPath(audioPath: String?): String? {
    return getMvPathForAudio(audioPath)
}
