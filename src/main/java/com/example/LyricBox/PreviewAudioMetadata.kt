package com.example.LyricBox

import android.graphics.Bitmap

/**
 * What the lyric preview shows about the playing file: tags, cover and stream format.
 */
data class PreviewAudioMetadata(
    val title: String = "",
    val artist: String = "",
    val album: String = "",
    val coverBitmap: Bitmap? = null,
    val durationMs: Long = 0L,
    val codec: String = "",
    val sampleRateHz: Int = 0,
    val bitDepth: Int = 0,
    val bitRateKbps: Int = 0,
)
