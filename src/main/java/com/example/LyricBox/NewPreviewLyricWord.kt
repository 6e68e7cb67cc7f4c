/*
 * One timed lyric word; duration defaults to end minus begin, so a word from 1200 to 1500 gets
 * 300.
 */
package com.example.LyricBox

data class NewPreviewLyricWord(
    val text: String,
    val begin: Long,
    val end: Long,
    val duration: Long = end - begin,
    val transliteration: String = "",
    val charTransliterations: Map<Int, String> = emptyMap()
)
