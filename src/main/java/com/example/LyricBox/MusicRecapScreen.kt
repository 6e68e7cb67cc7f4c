package com.example.LyricBox

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.collectLatest

private fun readScrollOffset(state: ScrollState): Int = state.value

private fun readFirstVisiblePosition(state: LazyListState): Pair<Int, Int> =
    state.firstVisibleItemIndex to state.firstVisibleItemScrollOffset

// Mirrors the scroll position into the cached offset state.
internal suspend fun observeEmbeddedScrollOffset(
    scrollState: ScrollState,
    cachedScrollOffset: MutableIntState,
) {
    snapshotFlow { readScrollOffset(scrollState) }
        .collectLatest { cachedScrollOffset.intValue = it }
}

// Pulls the list back when its first visible item lies past the last album.
internal suspend fun scrollAlbumListToEnd(
    albums: List<RecapAlbumUiSummary>,
    listState: LazyListState,
) {
    // An empty list has lastIndex -1, so the target is held at 0. With 3 albums the target is 2,
    // and a first visible index of 5 scrolls back to 2.
    val target = (albums.lastIndex).coerceAtLeast(0)
    if (listState.firstVisibleItemIndex > target) {
        listState.scrollToItem(target)
    }
}

// Pulls the list back when its first visible item lies past the last artist.
internal suspend fun scrollArtistListToEnd(
    artists: List<MonthlyArtistPlaybackSummary>,
    listState: LazyListState,
) {
    val target = (artists.lastIndex).coerceAtLeast(0)
    if (listState.firstVisibleItemIndex > target) {
        listState.scrollToItem(target)
    }
}

internal suspend fun observeAlbumScrollPosition(
    listState: LazyListState,
    onScrollPositionChange: (Int, Int) -> Unit,
) {
    // snapshotFlow skips equal values, so the callback fires only when the index or the offset
    // changes.
    snapshotFlow { readFirstVisiblePosition(listState) }
        .collectLatest { (index, offset) ->
            onScrollPositionChange(index, offset)
        }
}

internal fun LazyListScope.albumCards(
    albums: List<RecapAlbumUiSummary>,
    contentColor: Color,
    onAlbumClick: (String) -> Unit,
    cardWidth: Dp,
) {
    itemsIndexed(albums) { index, summary ->
        val onClick = remember(onAlbumClick, summary) { { onAlbumClick(summary.albumName) } }
        RecapAlbumCard(
            index + 1,
            summary,
            contentColor,
            onClick,
            Modifier.width(cardWidth)
        )
    }
}

// On dispose, hands the latest cached state to the latest change callback.
internal fun <T> DisposableEffectScope.recapStateDisposer(
    onStateChange: State<(T) -> Unit>,
    cachedState: State<T>,
): DisposableEffectResult {
    // Both values are read only when disposal runs, so the callback and state current at that
    // moment are used, not those from when the effect started.
    return onDispose {
        onStateChange.value(cachedState.value)
    }
}
