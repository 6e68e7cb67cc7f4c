/*
 * Ranks songs against a query by normalizing both sides and scoring exact or partial matches field
 * by field. Each song keeps its best field score, and its original index breaks ties.
 */
package com.example.LyricBox.lyrics.api

import java.text.Normalizer

private data class RankedTtmlHubSong(
    val song: TtmlHubSong,
    val score: Int,
    val index: Int
)

/**
 * NFKC folds compatibility forms such as full-width letters, so "Ｈｅｌｌｏ World" becomes
 * "helloworld".
 */
private fun String.normalizedForSearch(): String =
    Normalizer.normalize(this, Normalizer.Form.NFKC).lowercase().filterNot(Char::isWhitespace)

// A blank query keeps index order; otherwise title matches rank above aliases, artists, then albums.
internal fun List<TtmlHubSong>.searchTtmlHubSongs(query: String, limit: Int): List<TtmlHubSong> {
    val key = query.normalizedForSearch()
    if (key.isEmpty()) return take(limit)
    fun score(text: String?, exact: Int, partial: Int): Int {
        // Null text becomes empty and never matches the non-empty key.
        val value = text?.normalizedForSearch().orEmpty()
        return when {
            value == key -> exact
            value.contains(key) -> partial
            else -> 0
        }
    }
    /**
     * Scores overlap across fields, so a partial title match (80) outranks an exact alias match
     * (70).
     */
    return mapIndexedNotNull { index, song ->
        val score = maxOf(
            score(song.title, 100, 80),
            song.aliases.maxOfOrNull { score(it, 70, 60) } ?: 0,
            song.artists.maxOfOrNull { score(it, 50, 40) } ?: 0,
            (listOfNotNull(song.album) + song.albums).maxOfOrNull { score(it, 30, 20) } ?: 0,
        )
        // Songs with no matching field are dropped before sorting.
        if (score > 0) RankedTtmlHubSong(song, score, index) else null
    }.sortedWith(compareByDescending<RankedTtmlHubSong> { it.score }.thenBy { it.index })
        .take(limit)
        .map { it.song }
}
