/*
 * Turns a LunaBeat song's lyric language and its translation and transliteration flags into short
 * display labels. lunaBeatMetadataLabels builds the list and passes the language tag to
 * lunaBeatLanguageLabel, which returns a fixed label or a simplified-Chinese locale name.
 */
package com.example.LyricBox

import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source
import java.util.Locale

fun lunaBeatLanguageLabel(language: String?): String? {
    // Normalizes the tag, so " ZH_TW" becomes "zh-tw"; a null tag becomes empty and returns null
    // below.
    val value = language
        ?.trim()
        ?.replace('_', '-')
        ?.lowercase()
        .orEmpty()
    if (value.isBlank() || value == "und") return null
    return when {
        // Script subtags are matched by prefix, so zh-hans-cn lands here, while plain "zh" only
        // matches exactly two lines down.
        value == "zh-cn" || value == "zh-sg" || value.startsWith("zh-hans") -> "\u7b80\u4f53\u4e2d\u6587"
        value == "zh-tw" || value == "zh-hk" || value == "zh-mo" || value.startsWith("zh-hant") -> "\u7e41\u4f53\u4e2d\u6587"
        value == "zh" -> "\u4e2d\u6587"
        value.startsWith("yue") -> "\u7ca4\u8bed"
        value.startsWith("ja") -> "\u65e5\u8bed"
        value.startsWith("ko") -> "\u97e9\u8bed"
        value.startsWith("en") -> "\u82f1\u8bed"
        else -> Locale.forLanguageTag(value)
            .getDisplayLanguage(Locale.SIMPLIFIED_CHINESE)
            .takeIf { it.isNotBlank() && it != "\u672a\u77e5\u8bed\u8a00" }
    }
}

fun lunaBeatMetadataLabels(song: SongInfo): List<String> {
    // Songs from any other source get an empty list.
    if (song.source != Source.LUNABEAT) return emptyList()
    return buildList {
        lunaBeatLanguageLabel(song.lyricLanguage)?.let(::add)
        if (song.hasTranslation) add("\u6709\u7ffb\u8bd1")
        if (song.hasTransliteration) add("\u6709\u6ce8\u97f3")
    }
}
