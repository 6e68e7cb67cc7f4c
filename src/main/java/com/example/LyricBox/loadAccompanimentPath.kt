/*
 * Returns the accompaniment path for an audio path by direct delegation.
 */
package com.example.LyricBox

fun loadAccompanimentPath(audioPath: String?): String? {
    return getAccompanimentPathForAudio(audioPath)
}
