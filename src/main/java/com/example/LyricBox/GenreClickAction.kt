/*
 * Click callback bound to one genre. When invoked, it passes that genre's genreKey to
 * onGenreClick.
 */
package com.example.LyricBox

internal class GenreClickAction(
    private val genre: GenreSummary,
    private val onGenreClick: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        onGenreClick(genre.genreKey)
    }
}
