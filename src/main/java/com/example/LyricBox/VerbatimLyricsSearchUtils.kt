/*
 * Builds a lyrics search keyword from a title and artist.
 */
package com.example.LyricBox

internal fun buildVerbatimLyricsSearchKeyword(title: String, artist: String): String {
    // Blank parts are dropped, so an empty artist leaves just the trimmed title; " Love " with "A
    // / B" gives "Love A B".
    return listOf(title.trim(), normalizeVerbatimArtistForSearch(artist))
        .filter { it.isNotEmpty() }
        .joinToString(" ")
}

internal fun normalizeVerbatimArtistForSearch(artist: String): String {
    return artist
        .replace(VERBATIM_ARTIST_SEPARATOR, " ")
        .replace(VERBATIM_SEARCH_WHITESPACE, " ")
        .trim()
}

private val VERBATIM_ARTIST_SEPARATOR = Regex("""\s*[/／&＆、;；|｜]+\s*""")
private val VERBATIM_SEARCH_WHITESPACE = Regex("""\s+""")
