/*
 * Turns an index-and-item key function into an index-only lookup.
 */
package com.example.LyricBox

internal fun musicRecapArtistItemKey(
    items: List<MonthlyArtistPlaybackSummary>,
    key: (Int, MonthlyArtistPlaybackSummary) -> Any
): (Int) -> Any =
    { index -> key(index, items[index]) }
