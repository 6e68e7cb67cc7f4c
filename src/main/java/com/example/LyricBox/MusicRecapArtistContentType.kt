package com.example.LyricBox

// Every artist item shares the default (null) content type.
internal fun musicRecapArtistContentType(
    items: List<MonthlyArtistPlaybackSummary>
): (Int) -> Any? = { index ->
    items[index]
    null
}
