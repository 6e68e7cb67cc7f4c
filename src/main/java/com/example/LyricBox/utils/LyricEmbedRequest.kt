package com.example.LyricBox.utils

/** Lyric text waiting to be embedded again once the user grants the write. */
data class LyricEmbedRequest(
    val lrcContent: String,
)
