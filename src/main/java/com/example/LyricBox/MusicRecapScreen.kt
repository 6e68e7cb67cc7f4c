/*
 * Builds a monthly listening recap in Compose: it loads the months that have data and one month's
 * recap through a stats manager, then shows the total listening time and ranked songs, artists and
 * albums. EmbeddedMusicRecapScreen keeps one MusicRecapCachedState, seeded from the caller. Each
 * pager reports its page or scroll position back into that state through a callback, and a
 * DisposableEffect passes the last copy to onCachedStateChange when the screen leaves composition.
 * Suspend helpers run inside LaunchedEffects to mirror positions through snapshotFlow and to pull
 * lists back when the data shrinks. Album covers and artist names are resolved from the library
 * files on Dispatchers.IO.
 */
package com.example.LyricBox

import android.content.res.Resources
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

/**
 * Read inside snapshotFlow, so the flow emits again whenever the scroll value changes.
 */
private fun readScrollOffset(state: ScrollState): Int = state.value

/**
 * Both values come from one snapshot read, so the Pair changes and the flow emits when either the
 * index or the offset moves.
 */
private fun readFirstVisiblePosition(state: LazyListState): Pair<Int, Int> =
    state.firstVisibleItemIndex to state.firstVisibleItemScrollOffset

// Mirrors the scroll position into the cached offset state.
internal suspend fun observeEmbeddedScrollOffset(
    scrollState: ScrollState,
    cachedScrollOffset: MutableIntState,
) {
    // Each write changes cachedScrollOffset, which restarts the screen's LaunchedEffect keyed on
    // it and copies the offset into the screen state.
    snapshotFlow { readScrollOffset(scrollState) }
        .collectLatest { cachedScrollOffset.intValue = it }
}

// Pulls the list back when its first visible item lies past the last album.
internal suspend fun scrollAlbumListToEnd(
    albums: List<RecapAlbumUiSummary>,
    listState: LazyListState,
) {
    // lastIndex is -1 for an empty list, so the target is clamped to 0 to stay a valid
    // scrollToItem index. With 3 albums the target is 2; a first visible index of 5 scrolls back
    // to 2.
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
    // Same clamp as for albums: with 4 artists and a saved index of 9, the list ends at item 3.
    val target = (artists.lastIndex).coerceAtLeast(0)
    if (listState.firstVisibleItemIndex > target) {
        listState.scrollToItem(target)
    }
}

/**
 * Sends every new first visible index and offset pair to the callback, so the screen can store the
 * album row position in its state.
 */
internal suspend fun observeAlbumScrollPosition(
    listState: LazyListState,
    onScrollPositionChange: (Int, Int) -> Unit,
) {
    snapshotFlow { readFirstVisiblePosition(listState) }
        .collectLatest { (index, offset) ->
            onScrollPositionChange(index, offset)
        }
}

/**
 * Adds one fixed-width card per album, ranked from 1 in list order.
 */
internal fun LazyListScope.albumCards(
    albums: List<RecapAlbumUiSummary>,
    contentColor: Color,
    onAlbumClick: (String) -> Unit,
    cardWidth: Dp,
) {
    // Keys come from recapAlbumKey, so a card keeps its identity when the placeholder summaries
    // are replaced by the resolved ones. The click lambda is remembered per callback and summary,
    // so recomposition keeps the same instance.
    itemsIndexed(albums, key = ::recapAlbumKey) { index, summary ->
        val onClick = remember(onAlbumClick, summary) { { onAlbumClick(summary.albumName) } }
        // The rank is index + 1, so the first card shows 1.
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
    // onDispose runs when the effect leaves composition. Reading both State values at that moment
    // gives the latest screen state and callback, not the ones from the first composition.
    return onDispose {
        onStateChange.value(cachedState.value)
    }
}

/** A recap album with its library cover song and its resolved album artist. */
data class RecapAlbumUiSummary(
    val albumKey: String,
    val albumName: String,
    val artistName: String,
    val totalDurationMs: Long,
    val lastPlayedAt: Long,
    val coverAudio: AudioFile?,
)

/** Lazy-list key of an album card: its album key, unique within a month. */
fun recapAlbumKey(index: Int, summary: RecapAlbumUiSummary): Any = summary.albumKey

/** Key of the artist → seed-song map: trimmed and case-folded. */
internal fun normalizeRecapArtistKey(name: String): String = name.trim().lowercase(Locale.ROOT)

/**
 * Page size of the song pager. It also drives the rank numbers, which are page * 5 + row + 1.
 */
private const val RECAP_SONGS_PER_PAGE = 5

/** "1 h 5 min", "3 min 20 s" or "42 s". */
internal fun formatRecapDuration(resources: Resources, durationMs: Long): String {
    // Negative durations become 0 and produce the seconds-only form. Example: 3,905,000 ms is 3905
    // s, which gives 1 hour, 5 minutes and 5 seconds.
    val totalSeconds = durationMs.coerceAtLeast(0L) / 1000L
    val hours = totalSeconds / 3600L
    val minutes = totalSeconds % 3600L / 60L
    val seconds = totalSeconds % 60L
    // Only the two largest units are used. The 3905 s example takes the hours branch with 1 and 5
    // and drops the 5 seconds. 200,000 ms (200 s) takes the minutes branch with 3 and 20.
    return when {
        hours > 0L -> resources.getString(R.string.music_recap_duration_hours_minutes, hours.toInt(), minutes.toInt())
        minutes > 0L -> resources.getString(R.string.music_recap_duration_minutes_seconds, minutes.toInt(), seconds.toInt())
        else -> resources.getString(R.string.music_recap_duration_seconds, seconds.toInt())
    }
}

/**
 * Joins the formatted year and month resources with a hyphen. The menu and the headline both use
 * it.
 */
@Composable
private fun recapMonthLabel(month: PlaybackMonth): String =
    stringResource(R.string.music_recap_year, month.year) + "-" + stringResource(R.string.music_recap_month, month.month)

/**
 * The Music Recap page of the library screen: a month menu (months with data, newest first), the
 * month's total listening time and its ranked songs, artists and albums. The loaded data and the
 * scroll/page positions are handed back through [onCachedStateChange] when the page leaves.
 */
@Composable
fun EmbeddedMusicRecapScreen(
    audioFiles: List<AudioFile>,
    cachedState: MusicRecapCachedState,
    onCachedStateChange: (MusicRecapCachedState) -> Unit,
    onArtistClick: (String) -> Unit,
    onAlbumClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    contentColor: Color = MaterialTheme.colorScheme.onBackground,
) {
    val context = LocalContext.current
    // Seeded once from cachedState. remember has no key, so later changes to the cachedState
    // parameter are ignored. Every UI change writes a new copy here.
    var state by remember { mutableStateOf(cachedState) }
    // Both wrappers let the dispose callback read the current state and callback instead of the
    // values captured on entry.
    val latestState = rememberUpdatedState(state)
    val latestOnChange = rememberUpdatedState(onCachedStateChange)
    // Keyed on Unit, so the handoff runs only when the screen leaves composition, not on
    // recomposition.
    DisposableEffect(Unit) { recapStateDisposer(latestOnChange, latestState) }

    // selected is null unless both the year and the month are set.
    val selected = state.selectedYear?.let { year -> state.selectedMonth?.let { PlaybackMonth(year, it) } }
    // Runs once per entry. The cached selection is kept only if it is still among the loaded
    // months; otherwise the first month is used. With no months, month and data stay null, and the
    // empty-month text shows once loading is false.
    LaunchedEffect(Unit) {
        state = state.copy(loading = true)
        val manager = playbackStatsManagerOf(context)
        val months = manager.loadAvailableMonths()
        val month = selected?.takeIf { it in months } ?: months.firstOrNull()
        val data = month?.let { manager.loadMonthlyRecap(it) }
        state = state.copy(
            availableMonths = months, selectedYear = month?.year, selectedMonth = month?.month,
            recapData = data, loading = false
        )
    }
    // Restarts whenever the selection changes, including right after the load above sets it. In
    // that case the loaded recap already matches, so the early return skips a second load. A new
    // month resets the pages and the album position, because the old ones belong to the previous
    // month.
    LaunchedEffect(selected) {
        val month = selected ?: return@LaunchedEffect
        if (state.recapData?.month == month) return@LaunchedEffect
        val data = playbackStatsManagerOf(context).loadMonthlyRecap(month)
        state = state.copy(recapData = data, artistPage = 0, songPage = 0, albumFirstVisibleItemIndex = 0, albumFirstVisibleItemScrollOffset = 0)
    }

    // The scroll position is restored from the cached offset.
    val scrollState = rememberScrollState(state.verticalScrollOffset)
    val cachedScrollOffset = remember { mutableIntStateOf(state.verticalScrollOffset) }
    LaunchedEffect(scrollState) { observeEmbeddedScrollOffset(scrollState, cachedScrollOffset) }
    // The screen state gets the mirrored offset on each change, so the disposer hands back the
    // last scroll position.
    LaunchedEffect(cachedScrollOffset.intValue) { state = state.copy(verticalScrollOffset = cachedScrollOffset.intValue) }

    // Padding comes after verticalScroll, so it sits inside the scrolled content and moves with
    // it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) { musicRecapClickThroughBlocker() }
            .verticalScroll(scrollState)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // The weight lets the title take the remaining width and pushes the month menu to the
            // end.
            Text(
                stringResource(R.string.music_recap_title),
                style = MaterialTheme.typography.headlineSmall,
                color = contentColor,
                modifier = Modifier.weight(1f)
            )
            // Picking a month changes selected, which triggers the reload effect above.
            if (selected != null) {
                MusicRecapMonthMenu(
                    MusicRecapMenuState(state.availableMonths, selected.year, selected.month),
                    contentColor,
                    onMonthSelected = { state = state.copy(selectedYear = it.year, selectedMonth = it.month) }
                )
            }
        }
        val data = state.recapData
        // && binds tighter than ||. The month counts as empty when there is no data, or when the
        // total is not positive and there are no songs. While loading, nothing is shown at all.
        if (data == null || data.totalDurationMs <= 0L && data.songs.isEmpty()) {
            if (!state.loading) {
                Text(stringResource(R.string.music_recap_empty_month), color = contentColor)
            }
            return@Column
        }
        // Minutes are truncated by integer division: 125,000 ms shows as 2.
        Text(
            stringResource(
                R.string.music_recap_headline,
                stringResource(R.string.music_recap_headline_duration_minutes, (data.totalDurationMs / 60_000L).toInt()),
                recapMonthLabel(data.month)
            ),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = contentColor
        )
        RecapSectionTitle(R.string.music_recap_favorite_songs, contentColor)
        // Each pager starts from the saved position and writes its changes back into the screen
        // state.
        MusicRecapSongPager(data.songs, state.songPage, contentColor) { state = state.copy(songPage = it) }
        RecapSectionTitle(R.string.music_recap_favorite_artists, contentColor)
        MusicRecapArtistPager(audioFiles, data.artists, state.artistPage, contentColor, onArtistClick) {
            state = state.copy(artistPage = it)
        }
        RecapSectionTitle(R.string.music_recap_favorite_albums, contentColor)
        // The album row restores both its first visible index and its pixel offset.
        MusicRecapAlbumPager(
            audioFiles, data.albums, state.albumFirstVisibleItemIndex, state.albumFirstVisibleItemScrollOffset,
            contentColor, onAlbumClick
        ) { index, offset ->
            state = state.copy(albumFirstVisibleItemIndex = index, albumFirstVisibleItemScrollOffset = offset)
        }
    }
}

@Composable
private fun RecapSectionTitle(titleRes: Int, contentColor: Color) {
    Text(stringResource(titleRes), style = MaterialTheme.typography.titleMedium, color = contentColor)
}

@Composable
private fun RecapEmptySection(contentColor: Color) {
    Text(stringResource(R.string.music_recap_empty_section), color = contentColor.copy(alpha = 0.7f))
}

/** The month button; tapped, it lists the months with data under it, newest first. */
@Composable
internal fun MusicRecapMonthMenu(
    menuState: MusicRecapMenuState,
    contentColor: Color,
    onMonthSelected: (PlaybackMonth) -> Unit,
) {
    // Plain remembered state: it is not part of the cached state, so the menu is closed again when
    // the screen returns.
    var expanded by remember { mutableStateOf(false) }
    Column(horizontalAlignment = Alignment.End) {
        TextButton(onClick = { expanded = !expanded }) {
            Text(
                stringResource(R.string.music_recap_month_menu_label) + ": " +
                    recapMonthLabel(PlaybackMonth(menuState.selectedYear, menuState.selectedMonth)),
                color = contentColor
            )
        }
        // Months are listed in the order of availableMonths. Choosing one closes the list before
        // reporting it.
        if (expanded) {
            menuState.availableMonths.forEach { month ->
                TextButton(onClick = {
                    expanded = false
                    onMonthSelected(month)
                }) {
                    Text(recapMonthLabel(month), color = contentColor)
                }
            }
        }
    }
}

/** The month's songs, ranked, [RECAP_SONGS_PER_PAGE] to a page. */
@Composable
internal fun MusicRecapSongPager(
    songs: List<MonthlySongPlaybackSummary>,
    initialPage: Int,
    contentColor: Color,
    onPageChanged: (Int) -> Unit,
) {
    // This early return is required: with no songs, pages.lastIndex is -1, and coerceIn(0, -1)
    // would throw.
    if (songs.isEmpty()) {
        RecapEmptySection(contentColor)
        return
    }
    // 12 songs give pages of 5, 5 and 2 songs.
    val pages = songs.chunked(RECAP_SONGS_PER_PAGE)
    // A saved page past the end is clamped: page 4 with 3 pages starts at page 2.
    val pagerState = rememberPagerState(initialPage = initialPage.coerceIn(0, pages.lastIndex)) { pages.size }
    // Runs again when the song list changes. After a month change, songPage has been reset to 0,
    // so the pager starts from the first page.
    LaunchedEffect(songs) { pagerState.scrollToPage(initialPage.coerceIn(0, pages.lastIndex)) }
    // onPageChanged is handed to musicRecapSongPageSync for as long as this pager state lives. The
    // screen stores whatever page it receives as songPage.
    LaunchedEffect(pagerState) { pagerState.musicRecapSongPageSync(onPageChanged) }
    val resources = LocalContext.current.resources
    HorizontalPager(state = pagerState, pageSpacing = 12.dp) { page ->
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            pages[page].forEachIndexed { i, song ->
                Row(modifier = Modifier.fillMaxWidth()) {
                    // The rank runs on across pages: page 2, row 1 shows 2*5+1+1 = 12.
                    Text("${page * RECAP_SONGS_PER_PAGE + i + 1}", color = contentColor, modifier = Modifier.width(28.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(song.title, color = contentColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(
                            song.artist, color = contentColor.copy(alpha = 0.7f), maxLines = 1,
                            overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall
                        )
                    }
                    Text(formatRecapDuration(resources, song.totalDurationMs), color = contentColor)
                }
            }
        }
    }
}

/** The month's artists as cards; a library song of the artist seeds the cover. */
@Composable
internal fun MusicRecapArtistPager(
    audioFiles: List<AudioFile>,
    artists: List<MonthlyArtistPlaybackSummary>,
    initialPage: Int,
    contentColor: Color,
    onArtistClick: (String) -> Unit,
    onPageChanged: (Int) -> Unit,
) {
    // Returns before any list state is created, so no empty list is ever scrolled.
    if (artists.isEmpty()) {
        RecapEmptySection(contentColor)
        return
    }
    // Rebuilt only when audioFiles changes. Each file's artist field is split and normalized, and
    // putIfAbsent keeps the first file found for each artist, so later songs never replace the
    // seed.
    val seedMap = remember(audioFiles) {
        buildMap {
            audioFiles.forEach { audio ->
                splitPlaybackStatsArtists(audio.artist).forEach { putIfAbsent(normalizeRecapArtistKey(it), audio) }
            }
        }
    }
    // The saved artist page is used directly as the first visible item index.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = initialPage)
    LaunchedEffect(artists) {
        // Restores the saved index, then pulls the list back if the saved index lies past the last
        // artist.
        listState.scrollToItem(initialPage)
        scrollArtistListToEnd(artists, listState)
    }
    // onPageChanged is handed to musicRecapArtistListPageSync for this list state. The screen
    // stores what it receives as artistPage.
    LaunchedEffect(listState) { listState.musicRecapArtistListPageSync(onPageChanged) }
    // The row has a fixed height of 190 dp. Its constraints scope is handed to each item.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth().height(190.dp)) {
        val scope = this
        LazyRow(state = listState, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Items are keyed by artist name and built at a card width of 140 dp.
            items(
                count = artists.size,
                key = musicRecapArtistItemKey(artists) { _, item -> item.artistName },
                contentType = musicRecapArtistContentType(artists)
            ) { index ->
                musicRecapArtistItem(index, artists, seedMap, contentColor, onArtistClick, 140.dp, scope)
            }
        }
    }
}

/** The month's albums as cards with the library cover and the album artist read from the tags. */
@Composable
internal fun MusicRecapAlbumPager(
    audioFiles: List<AudioFile>,
    albums: List<MonthlyAlbumPlaybackSummary>,
    initialIndex: Int,
    initialOffset: Int,
    contentColor: Color,
    onAlbumClick: (String) -> Unit,
    onScrollPositionChange: (Int, Int) -> Unit,
) {
    // With no albums, only the empty text is shown and no list state is created.
    if (albums.isEmpty()) {
        RecapEmptySection(contentColor)
        return
    }
    val context = LocalContext.current
    // Cards show at once with no cover and the artist name from the stats. The list is recomputed
    // on IO whenever the albums or the library change.
    val summaries by produceState(initialValue = albums.map { it.toUiSummary(null) }, albums, audioFiles) {
        value = withContext(Dispatchers.IO) {
            albums.map { album ->
                val cover = audioFiles.firstOrNull {
                    buildAlbumGroupKey(it.album, it.artist) == album.albumKey ||
                        buildAlbumGroupKey(it.album, it.albumArtist) == album.albumKey
                } ?: audioFiles.firstOrNull { it.album == album.albumName }
                // The shown artist is resolved from the cover file, with the stats artist name
                // passed along.
                album.toUiSummary(cover).copy(artistName = resolveRecapAlbumArtistName(cover, album.artistName, context))
            }
        }
    }
    // Starts at the saved index and offset.
    val listState = rememberLazyListState(initialIndex, initialOffset)
    // Restarts when the album list changes. After a month change both values are 0, so the row
    // returns to the start.
    LaunchedEffect(albums) { listState.scrollToItem(initialIndex, initialOffset) }
    // Clamps again each time the summaries change, including when the resolved list replaces the
    // placeholder.
    LaunchedEffect(summaries) { scrollAlbumListToEnd(summaries, listState) }
    LaunchedEffect(listState) { observeAlbumScrollPosition(listState, onScrollPositionChange) }
    LazyRow(state = listState, horizontalArrangement = Arrangement.spacedBy(12.dp), contentPadding = PaddingValues(end = 12.dp)) {
        albumCards(summaries, contentColor, onAlbumClick, 140.dp)
    }
}

/**
 * Copies the stats fields unchanged. Only the cover file is added, and it may be null.
 */
private fun MonthlyAlbumPlaybackSummary.toUiSummary(cover: AudioFile?) =
    RecapAlbumUiSummary(albumKey, albumName, artistName, totalDurationMs, lastPlayedAt, cover)

@Composable
private fun RecapCover(audio: AudioFile?, contentColor: Color) {
    // The image and the placeholder share this 120 dp rounded tile with a faint tint, so cards
    // stay the same size with or without a cover.
    val coverModifier = Modifier.size(120.dp).clip(RoundedCornerShape(12.dp)).background(contentColor.copy(alpha = 0.1f))
    if (audio != null) {
        LibraryCachedCoverImage(request = buildLibraryCoverRequest(audio), tint = contentColor, modifier = coverModifier)
    } else {
        Box(modifier = coverModifier)
    }
}

/**
 * Shows a ranked album card; the whole column is clickable, and it shows the cover, a one-line
 * title with its rank, the artist and the formatted listening time.
 */
@Composable
fun RecapAlbumCard(
    rank: Int,
    summary: RecapAlbumUiSummary,
    contentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val resources = LocalContext.current.resources
    Column(modifier = modifier.clickable(onClick = onClick)) {
        RecapCover(summary.coverAudio, contentColor)
        Text("$rank. ${summary.albumName}", color = contentColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(summary.artistName, color = contentColor.copy(alpha = 0.7f), maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(formatRecapDuration(resources, summary.totalDurationMs), color = contentColor, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Shows a ranked artist card; the whole column is clickable, and it shows the seed song's cover
 * (or an empty tile when seedFile is null), the ranked name and the formatted listening time.
 */
@Composable
fun RecapArtistCard(
    rank: Int,
    item: MonthlyArtistPlaybackSummary,
    seedFile: AudioFile?,
    contentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val resources = LocalContext.current.resources
    Column(modifier = modifier.clickable(onClick = onClick)) {
        RecapCover(seedFile, contentColor)
        Text("$rank. ${item.artistName}", color = contentColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(formatRecapDuration(resources, item.totalDurationMs), color = contentColor, style = MaterialTheme.typography.bodySmall)
    }
}
