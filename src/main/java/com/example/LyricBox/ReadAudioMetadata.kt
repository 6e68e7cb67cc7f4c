/*
 * Reads an audio file's metadata by its path and MediaStore id, passing allowWriteBack as false.
 */
package com.example.LyricBox

import android.content.Context
import com.example.LyricBox.utils.AudioMetadata
import com.example.LyricBox.utils.AudioMetadataReader

suspend fun readAudioMetadata(
    context: Context,
    file: AudioFile
): AudioMetadata? {
    // Any exception from the reader is turned into a null result instead of being thrown to the
    // caller.
    return runCatching {
        AudioMetadataReader.readMetadata(
            context = context,
            filePath = file.path,
            mediaStoreId = file.mediaStoreId,
            allowWriteBack = false
        )
    }.getOrNull()
}
