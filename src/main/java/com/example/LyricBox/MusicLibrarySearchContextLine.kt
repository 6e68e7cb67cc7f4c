package com.example.LyricBox

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Where a searched song matched when its row does not show it (the genre, or a line of its
 * lyrics); null without a search or when the title, artist or album matched.
 */
internal fun buildMusicLibrarySearchMatchSummary(
    audio: AudioFile,
    query: String,
    lyricsEntry: LyricSearchIndexEntry?,
    commentEntry: CommentSearchIndexEntry?
): MusicLibrarySearchMatchSummary? {
    val keyword = effectiveMetadataSearchKeyword(query) ?: return null
    if (listOf(audio.title, audio.artist, audio.album).any { it.contains(keyword, ignoreCase = true) }) return null
    if (audio.genre.contains(keyword, ignoreCase = true)) {
        return MusicLibrarySearchMatchSummary(R.string.ml_music_library_search_match_genre, audio.genre)
    }
    val line = lyricsEntry?.plainText?.lineSequence()?.firstOrNull { it.contains(keyword, ignoreCase = true) }
        ?: return null
    return MusicLibrarySearchMatchSummary(R.string.ml_music_library_search_match_lyrics, line.trim(), true)
}

/** "prefix content", the keyword's occurrences in the content bold in accentColor when emphasized. */
fun buildMusicLibrarySearchContextLine(
    prefix: String,
    content: String,
    keyword: String,
    emphasizeContent: Boolean,
    accentColor: Color
): AnnotatedString = buildAnnotatedString {
    append(prefix)
    append(' ')
    val key = keyword.trim()
    if (!emphasizeContent || key.isEmpty()) {
        append(content)
        return@buildAnnotatedString
    }
    var start = 0
    findLyricSearchTextMatches(content, key).forEach { match ->
        append(content.substring(start, match.start))
        withStyle(SpanStyle(color = accentColor, fontWeight = FontWeight.Bold)) {
            append(content.substring(match.start, match.end))
        }
        start = match.end
    }
    append(content.substring(start))
}

/** Each place [keyword] occurs in [content] (case ignored), left to right without overlaps. */
internal fun findLyricSearchTextMatches(content: String, keyword: String): List<LyricSearchTextMatch> {
    if (keyword.isEmpty()) return emptyList()
    val matches = mutableListOf<LyricSearchTextMatch>()
    var hit = content.indexOf(keyword, 0, ignoreCase = true)
    while (hit >= 0) {
        matches += LyricSearchTextMatch(hit, hit + keyword.length)
        hit = content.indexOf(keyword, hit + keyword.length, ignoreCase = true)
    }
    return matches
}
