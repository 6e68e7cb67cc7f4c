/*
 * Shows one ranked artist card in a lazy list, sized to the given width and the constraints'
 * maximum height.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

@Composable
internal fun LazyItemScope.musicRecapArtistItem(
    index: Int,
    items: List<MonthlyArtistPlaybackSummary>,
    artistSeedMap: Map<String, AudioFile>,
    contentColor: Color,
    onArtistClick: (String) -> Unit,
    cardWidth: Dp,
    boxWithConstraintsScope: BoxWithConstraintsScope
) {
    val item = items[index]
    // Rank is one-based, so index 0 shows rank 1; the seed file is found by normalized artist name
    // and is null if missing, while clicks pass the raw name.
    RecapArtistCard(
        rank = index + 1,
        item = item,
        seedFile = artistSeedMap[normalizeRecapArtistKey(item.artistName)],
        contentColor = contentColor,
        onClick = { onArtistClick(item.artistName) },
        modifier = Modifier
            .width(cardWidth)
            .height(boxWithConstraintsScope.maxHeight)
    )
}
