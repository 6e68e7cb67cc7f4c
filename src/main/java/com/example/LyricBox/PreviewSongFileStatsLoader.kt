/*
 * Reads the audio file's size and modification time on the IO dispatcher. It returns the Empty
 * stats when the file is missing or when anything throws while reading.
 */
package com.example.LyricBox

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPreviewSongFileStats(audioPath: String): PreviewSongFileStats =
    withContext(Dispatchers.IO) {
        runCatching {
            val file = File(audioPath)
            if (!file.exists()) {
                return@runCatching PreviewSongFileStats.Empty
            }
            PreviewSongFileStats(
                fileSize = file.length(),
                lastModified = file.lastModified()
            )
        }.getOrElse { PreviewSongFileStats.Empty }
    }
