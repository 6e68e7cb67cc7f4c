/*
 * Draws the library's search field, its recent-search list and the sort dialog, and emits the
 * artist and album result sections into the song list. Every text change, clear or recent-search
 * pick goes through onMusicLibrarySearchChanged, which updates searchQuery and isSearching before
 * calling updateDisplayFiles. The sort choice and the recent searches are kept in the
 * SharedPreferences passed in: the sort as enum names read back by readLibrarySort, and the recent
 * searches as one newline-joined string. searchResultSections and searchResultSectionItemCount
 * must emit and count the same items, because the count gives the list index of the first song
 * row.
 */
package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Sort
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/*
 * The library's search bar and sort menu, and the artist / album sections above a search's songs.
 */

internal const val ARTISTS_ACTIVITY_CLASS = "com.example.LyricBox.ArtistsActivity"
/**
 * Collapsed sections show this many entries. Both searchResultSections and
 * searchResultSectionItemCount read it, so changing it keeps the drawn items and their count in
 * step.
 */
private const val COLLAPSED_SECTION_SIZE = 3
/**
 * Holds the recent searches as one string, newest first, joined with "\n".
 */
internal const val KEY_RECENT_SEARCHES = "recentSearches"
/**
 * Older searches beyond ten are dropped when a new one is added.
 */
private const val RECENT_SEARCH_LIMIT = 10

/** The search text changed: the state follows, then the list. */
internal fun onMusicLibrarySearchChanged(
    query: String,
    searchQuery: MutableState<String>,
    isSearching: MutableState<Boolean>,
    updateDisplayFiles: () -> Unit
) {
    // Returning early on unchanged text skips both the state writes and the list rebuild.
    if (searchQuery.value == query) return
    searchQuery.value = query
    // Whitespace-only text such as "  " counts as not searching.
    isSearching.value = query.isNotBlank()
    // This runs after the state writes so the rebuild reads the new query.
    updateDisplayFiles()
}

/** The sort kept in the library preferences (file name, ascending by default). */
internal fun readLibrarySort(prefs: SharedPreferences): Pair<SortType, SortOrder> =
    (SortType.entries.firstOrNull { it.name == prefs.getString(KEY_LIBRARY_SORT_TYPE, null) } ?: SortType.FILE_NAME) to
        (SortOrder.entries.firstOrNull { it.name == prefs.getString(KEY_LIBRARY_SORT_ORDER, null) } ?: SortOrder.ASC)

@Composable
internal fun MusicLibrarySearchBar(
    searchQuery: MutableState<String>,
    isSearching: MutableState<Boolean>,
    sortType: MutableState<SortType>,
    sortOrder: MutableState<SortOrder>,
    prefs: SharedPreferences,
    searchFocusRequester: FocusRequester,
    updateDisplayFiles: () -> Unit
) {
    // Used to clear focus after a keyboard search, which also hides the recent-search list.
    val focusManager = LocalFocusManager.current
    val sortMenuOpen = remember { mutableStateOf(false) }
    val isFocused = remember { mutableStateOf(false) }
    // The saved list is read once when the bar enters composition. Afterwards the state is set
    // from addRecentSearch's return value, so it stays in step with the preferences without
    // reading them again.
    val recentSearches = remember { mutableStateOf(readRecentSearches(prefs)) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each keystroke rebuilds the list. A search is saved to recent searches only when the
        // keyboard's search action fires.
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { onMusicLibrarySearchChanged(it, searchQuery, isSearching, updateDisplayFiles) },
            modifier = Modifier.weight(1f).focusRequester(searchFocusRequester).onFocusChanged { isFocused.value = it.isFocused },
            singleLine = true,
            placeholder = { Text(stringResource(R.string.ml_music_library_search_hint)) },
            leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null) },
            trailingIcon = {
                if (searchQuery.value.isNotEmpty()) {
                    // Clearing goes through the same path, so isSearching turns false and the full
                    // list comes back.
                    IconButton(onClick = { onMusicLibrarySearchChanged("", searchQuery, isSearching, updateDisplayFiles) }) {
                        Icon(Icons.Rounded.Close, contentDescription = stringResource(R.string.common_clear))
                    }
                }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                recentSearches.value = addRecentSearch(prefs, searchQuery.value)
                focusManager.clearFocus()
            })
        )
        IconButton(onClick = { sortMenuOpen.value = true }) {
            Icon(Icons.AutoMirrored.Rounded.Sort, contentDescription = stringResource(R.string.ml_settings_sort_type))
        }
    }
    // The recent list shows only while the field is focused and blank, so typing one character
    // hides it.
    if (isFocused.value && searchQuery.value.isBlank()) {
        // A picked query moves to the front of the history and then becomes the search. The field
        // is then no longer blank, so the list hides itself.
        RecentSearchList(
            recentSearches = recentSearches.value,
            onPick = { query ->
                recentSearches.value = addRecentSearch(prefs, query)
                onMusicLibrarySearchChanged(query, searchQuery, isSearching, updateDisplayFiles)
            },
            onDeleteHistory = {
                prefs.edit().remove(KEY_RECENT_SEARCHES).apply()
                recentSearches.value = emptyList()
            }
        )
    }
    if (sortMenuOpen.value) {
        // Any choice closes the dialog. Choosing the current type and order writes nothing and
        // does not rebuild the list.
        fun choose(type: SortType, order: SortOrder) {
            sortMenuOpen.value = false
            if (type == sortType.value && order == sortOrder.value) return
            sortType.value = type
            sortOrder.value = order
            // Enum names are stored. If an entry is renamed, readLibrarySort no longer matches it
            // and falls back to FILE_NAME or ASC.
            prefs.edit().putString(KEY_LIBRARY_SORT_TYPE, type.name).putString(KEY_LIBRARY_SORT_ORDER, order.name).apply()
            updateDisplayFiles()
        }
        // The suffix marks the current type and the current order in their labels.
        val selectedSuffix = stringResource(R.string.sort_selected_suffix)
        AlertDialog(
            onDismissRequest = { sortMenuOpen.value = false },
            title = { Text(stringResource(R.string.ml_settings_sort_type)) },
            text = {
                Column {
                    // Picking a type keeps the current order.
                    SortType.entries.forEach { type ->
                        val label = stringResource(type.displayNameRes)
                        SortMenuEntry(if (type == sortType.value) label + selectedSuffix else label) {
                            choose(type, sortOrder.value)
                        }
                    }
                    HorizontalDivider()
                    // Picking an order keeps the current type.
                    SortOrder.entries.forEach { order ->
                        val label = stringResource(order.displayNameRes)
                        SortMenuEntry(if (order == sortOrder.value) label + selectedSuffix else label) {
                            choose(sortType.value, order)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { sortMenuOpen.value = false }) { Text(stringResource(R.string.common_cancel)) }
            }
        )
    }
}

/** The searches run from the keyboard, newest first (at most [RECENT_SEARCH_LIMIT]), kept in the library preferences. */
internal fun readRecentSearches(prefs: SharedPreferences): List<String> =
    prefs.getString(KEY_RECENT_SEARCHES, null)?.split('\n')?.filter { it.isNotBlank() }.orEmpty()

/** Puts [query] first in the recent searches (once) and returns them; a blank query changes nothing. */
internal fun addRecentSearch(prefs: SharedPreferences, query: String): List<String> {
    // The query is trimmed before it is compared and saved. For example, with history ["a", "b"],
    // the query " b " becomes "b" and gives ["b", "a"].
    val trimmed = query.trim()
    val current = readRecentSearches(prefs)
    if (trimmed.isEmpty()) return current
    // An existing copy is removed before the query goes first, so each query appears once. take
    // keeps the newest ten.
    val updated = (listOf(trimmed) + current.filterNot { it == trimmed }).take(RECENT_SEARCH_LIMIT)
    // apply writes in the background. The returned list is what the caller shows.
    prefs.edit().putString(KEY_RECENT_SEARCHES, updated.joinToString("\n")).apply()
    return updated
}

/** Shown under the focused, empty search field: a tap searches again; "delete history" empties it. */
@Composable
private fun RecentSearchList(recentSearches: List<String>, onPick: (String) -> Unit, onDeleteHistory: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.ml_music_library_recent_search),
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f)
            )
            // Deleting is offered only when there is history to delete.
            if (recentSearches.isNotEmpty()) {
                TextButton(onClick = onDeleteHistory) { Text(stringResource(R.string.ml_music_library_delete_history)) }
            }
        }
        if (recentSearches.isEmpty()) {
            Text(
                stringResource(R.string.ml_music_library_recent_search_empty),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(vertical = 8.dp)
            )
        }
        // History rows reuse the dialog's row style, and a tap runs that search again.
        recentSearches.forEach { query -> SortMenuEntry(query) { onPick(query) } }
    }
}

@Composable
private fun SortMenuEntry(label: String, onClick: () -> Unit) {
    // The whole row width is clickable, not just the text.
    Text(label, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp))
}

/**
 * The artists and albums whose name holds the search, each a section of a few entries that opens
 * to all: an artist opens its page, an album lists its songs (`#专辑：name`).
 */
internal fun LazyListScope.searchResultSections(
    context: Context,
    artists: List<ArtistInfo>,
    albums: List<ArtistAlbumInfo>,
    artistsExpanded: MutableState<Boolean>,
    albumsExpanded: MutableState<Boolean>,
    onOpenAlbum: (ArtistAlbumInfo) -> Unit
) {
    // A section is emitted only when it has results. Its header gets an expand toggle only when
    // there are more than three.
    if (artists.isNotEmpty()) {
        item(key = "search-artists-header") {
            SearchResultSectionHeader(
                title = stringResource(R.string.artists_title),
                showToggle = artists.size > COLLAPSED_SECTION_SIZE,
                expanded = artistsExpanded.value,
                onClick = { artistsExpanded.value = !artistsExpanded.value }
            )
        }
        // Collapsed sections show the first three results in the order the search ranked them.
        val shown = if (artistsExpanded.value) artists else artists.take(COLLAPSED_SECTION_SIZE)
        shown.forEach { artist ->
            item(key = "search-artist:${artist.name}") {
                SearchResultEntry(artist.name, artist.songCount) {
                    // The artist page is opened by class name, with the name passed in the
                    // "artist_name" extra.
                    context.startActivity(
                        Intent().setClassName(context, ARTISTS_ACTIVITY_CLASS).putExtra("artist_name", artist.name)
                    )
                }
            }
        }
    }
    if (albums.isNotEmpty()) {
        item(key = "search-albums-header") {
            SearchResultSectionHeader(
                title = stringResource(R.string.artists_tab_albums),
                showToggle = albums.size > COLLAPSED_SECTION_SIZE,
                expanded = albumsExpanded.value,
                onClick = { albumsExpanded.value = !albumsExpanded.value }
            )
        }
        val shown = if (albumsExpanded.value) albums else albums.take(COLLAPSED_SECTION_SIZE)
        shown.forEach { album ->
            item(key = "search-album:${album.key}") {
                // Album rows show the album artist before the song count.
                SearchResultEntry(album.name, album.songs.size, album.albumArtist) { onOpenAlbum(album) }
            }
        }
    }
    // The songs header appears only above songs that follow at least one artist or album section.
    // It has no toggle and its click does nothing.
    if (artists.isNotEmpty() || albums.isNotEmpty()) {
        item(key = "search-songs-header") {
            SearchResultSectionHeader(stringResource(R.string.artists_tab_songs), false, true) {}
        }
    }
}

@Composable
private fun SearchResultEntry(name: String, songCount: Int, subtitle: String = "", onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 6.dp)) {
        Text(name, style = MaterialTheme.typography.bodyLarge)
        // A blank subtitle is dropped, so artist rows show only the song count, with no leading
        // separator.
        Text(
            listOf(subtitle, stringResource(R.string.artists_song_count, songCount)).filter { it.isNotBlank() }.joinToString(" · "),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/** How many list items the search sections put above the first song row. */
internal fun searchResultSectionItemCount(
    artists: List<ArtistInfo>,
    albums: List<ArtistAlbumInfo>,
    artistsExpanded: Boolean,
    albumsExpanded: Boolean
): Int {
    // Each non-empty section counts its header plus its shown entries. For example, 5 collapsed
    // artists give 1 + 3 = 4 items.
    val artistItems = if (artists.isEmpty()) 0 else 1 + if (artistsExpanded) artists.size else minOf(artists.size, COLLAPSED_SECTION_SIZE)
    val albumItems = if (albums.isEmpty()) 0 else 1 + if (albumsExpanded) albums.size else minOf(albums.size, COLLAPSED_SECTION_SIZE)
    // One more item is added for the songs header when any section is shown. For example, 5
    // collapsed artists and 2 albums give 4 + 3 + 1 = 8.
    return artistItems + albumItems + if (artistItems + albumItems > 0) 1 else 0
}
