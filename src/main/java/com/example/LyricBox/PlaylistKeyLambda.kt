/*
 * Turns a per-playlist key function into an index-based key function over items.
 */
package com.example.LyricBox

internal class PlaylistKeyLambda(
    private val playlistKey: (PlaylistSummary) -> Any,
    private val items: List<PlaylistSummary>,
) : (Int) -> Any {
    override fun invoke(index: Int) = playlistKey(items[index])
}
