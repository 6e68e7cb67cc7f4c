package com.example.LyricBox.utils

import android.content.Context
import com.example.LyricBox.R
import java.io.File

/** Embeds the timing editor's lyrics into the source audio through [AudioMetadataWriter]. */
object LyricSaveEmbedUtils {
    // The formats whose tags hold custom fields (ID3v2 TXXX, Vorbis comments, iTunes "----" atoms).
    private val customFieldExtensions = setOf("mp3", "flac", "m4a", "mp4", "m4b")

    /** LRC (line, word or enhanced) into the standard LYRICS field. */
    suspend fun embedLyrics(context: Context, audioPath: String, lrc: String, mediaStoreId: Long): WriteResult =
        AudioMetadataWriter.write(context, audioPath, mediaStoreId, mapOf("LYRICS" to lrc))

    /** A request kept after a refused write, embedded again. */
    suspend fun embedLyrics(context: Context, audioPath: String, request: LyricEmbedRequest, mediaStoreId: Long): WriteResult =
        embedLyrics(context, audioPath, request.lrcContent, mediaStoreId)

    /**
     * TTML into the custom TTMLLYRIC field, and lrc into LYRICS in the same write when given. A format
     * without custom fields fails with lyric_timing_embed_ttml_field_unsupported.
     */
    suspend fun embedTtml(context: Context, audioPath: String, ttml: String, mediaStoreId: Long, lrc: String? = null): WriteResult {
        if (File(audioPath).extension.lowercase() !in customFieldExtensions) {
            return WriteResult(success = false, errorMessage = context.getString(R.string.lyric_timing_embed_ttml_field_unsupported))
        }
        val values = buildMap { put("TTMLLYRIC", ttml); if (lrc != null) put("LYRICS", lrc) }
        return AudioMetadataWriter.write(context, audioPath, mediaStoreId, values)
    }
}
