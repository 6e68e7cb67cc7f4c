/*
 * Reads the audio file's comment tag and extracts a NetEase song id from it. Any exception while
 * reading metadata yields null instead of propagating.
 */
package com.example.LyricBox

import android.content.Context
import com.example.LyricBox.lyrics.api.extractNeteaseSongIdFrom163Key
import com.example.LyricBox.utils.AudioMetadataReader

internal suspend fun exactNeteaseSongId(
    context: Context,
    sourceAudioPath: String,
    sourceMediaStoreId: Long
): String? {
    return runCatching {
        AudioMetadataReader.readMetadata(context, sourceAudioPath, sourceMediaStoreId, false).comment
    }.getOrNull()?.let(::extractNeteaseSongIdFrom163Key)
}
