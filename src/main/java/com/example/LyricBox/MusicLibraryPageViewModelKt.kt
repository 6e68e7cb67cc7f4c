/*
 * Folds the file count, then each path hash and modification time in list order, into one Long;
 * overflow wraps silently.
 */
@file:JvmName("MusicLibraryPageViewModelKt")

package com.example.LyricBox

fun musicLibraryAudioFingerprint(audioFiles: List<AudioFile>): Long {
    var result = audioFiles.size.toLong()
    audioFiles.forEach { file ->
        result = result * 31L + file.path.hashCode().toLong() + file.lastModified
    }
    return result
}
