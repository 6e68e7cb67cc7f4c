package com.example.LyricBox

import androidx.annotation.StringRes

/** The LRC form written into the standard LYRICS field; prefValue is what the choice is stored as. */
enum class TimingStandardEmbedFormat(val prefValue: String, @StringRes val labelRes: Int, val lrcType: LrcLyricType) {
    LRC_LINE("lrc_line", R.string.lyric_timing_embed_format_lrc_line, LrcLyricType.LINE),
    LRC_WORD("lrc_word", R.string.lyric_timing_embed_format_lrc_word, LrcLyricType.WORD),
    ELRC("elrc", R.string.lyric_timing_embed_format_elrc, LrcLyricType.ENHANCED);

    companion object {
        fun fromPrefValue(value: String?): TimingStandardEmbedFormat = entries.firstOrNull { it.prefValue == value } ?: LRC_WORD
    }
}
