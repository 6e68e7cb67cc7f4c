/*
 * Reads the plain lyrics and the TTMLLYRIC metadata field for one track and returns them as a
 * lyrics-then-TTML pair.
 */
package com.example.LyricBox

import android.content.Context
import com.example.LyricBox.utils.AudioMetadataReader

internal suspend fun readLyricsAndTtml(
    context: Context,
    audioPath: String,
    audioMediaStoreId: Long
): Pair<String, String> {
    // A missing value becomes an empty string, so callers never get null.
    val lyrics = AudioMetadataReader.readLyrics(context, audioPath, audioMediaStoreId) ?: ""
    val ttml = AudioMetadataReader.readMetadataField(context, audioPath, "TTMLLYRIC", audioMediaStoreId) ?: ""
    return Pair(lyrics, ttml)
}
