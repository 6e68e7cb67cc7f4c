/*
 * Renders one genre as a collection grid tile, giving it a "genre:"-prefixed key, the genre's
 * name, song count and cover sources, and a click action.
 */
package com.example.LyricBox

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun EmbeddedCollectionGridItem(
    genre: GenreSummary,
    onGenreClick: (String) -> Unit
) {
    // The action is remembered and rebuilt when the callback or genre changes.
    CollectionGridItem(
        "genre:${genre.genreKey}",
        genre.name,
        genre.songCount,
        genre.customCoverPath,
        genre.coverAudio,
        remember(onGenreClick, genre) { GenreClickAction(genre, onGenreClick) }
    )
}
