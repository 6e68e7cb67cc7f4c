/*
 * Adapts a per-playlist content-type function into the index-based form lazy lists use, by looking
 * up items[index].
 */
package com.example.LyricBox

internal class PlaylistContentTypeLambda(
    private val playlistContentType: (PlaylistSummary) -> Any?,
    private val items: List<PlaylistSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = playlistContentType(items[index])
}
