package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.api.AmlldbApi
import com.example.LyricBox.lyrics.api.AppleMusicApi
import com.example.LyricBox.lyrics.api.TtmlHubClient

import kotlinx.coroutines.CoroutineScope

/**
 * Lazy-list item content that draws one search result row for each index of items.
 */
class SearchResultItemContent(
    private val items: List<SongSearchResult>,
    private val scope: CoroutineScope,
    private val group: SourceGroup,
    private val context: Context,
    private val lyricsService: LyricsService,
    private val appleMusicApi: AppleMusicApi,
    private val amlldbApi: AmlldbApi,
    private val ttmlHubClient: TtmlHubClient,
    private val prefs: SharedPreferences,
    private val sourceGroups: MutableState<List<SourceGroup>>,
    private val convertToSimplified: MutableState<Boolean>,
    private val selectedSong: MutableState<SongSearchResult?>,
    private val bottomSheetRefreshKey: MutableIntState,
    private val showBottomSheet: MutableState<Boolean>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // Index must be within items, or get throws.
        val song = items[index]
        // The click action is rebuilt only when one of these keys changes. The state holders are
        // not keys, so a cached action keeps the holders it was built with.
        val onClickSR = remember(
            song,
            scope,
            group,
            context,
            lyricsService,
            appleMusicApi,
            amlldbApi,
            ttmlHubClient,
            prefs
        ) {
            GroupSongClick(
                song,
                scope,
                context,
                lyricsService,
                appleMusicApi,
                amlldbApi,
                ttmlHubClient,
                sourceGroups,
                group,
                prefs,
                convertToSimplified,
                selectedSong,
                bottomSheetRefreshKey,
                showBottomSheet
            )
        }

        SongResultItem(song, onClickSR)

    }
}
