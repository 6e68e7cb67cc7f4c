/*
 * Supplies the lazy-grid item body for year summaries. Each index renders a CollectionGridItem
 * with a prefixed key and that year's name, count and cover.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class YearGridItemContent(
    private val items: List<YearSummary>,
    private val onYearClick: (String) -> Unit,
) {
    val content: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        val year = items[index]
        val collectionKey = "year:${year.yearKey}"
        val onClick = remember(onYearClick, year) { { onYearClick(year.yearKey) } }
        CollectionGridItem(
            key = collectionKey,
            name = year.name,
            songCount = year.songCount,
            customCoverPath = year.customCoverPath,
            coverAudio = year.coverAudio,
            onClick = onClick,
        )
    }
}
