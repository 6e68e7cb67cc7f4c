/*
 * Renders one lazy-list row for a search result. The item at the given index is cast to
 * SongSearchResult, a remembered LoadingSongClick is built for it, and both are passed to
 * SongResultItemWithSource. The class holds the shared services and state holders so that each row
 * can reach them.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

class SongResultItemContent(
    private val items: List<Any>,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val lyricsService: com.example.LyricBox.lyrics.LyricsService,
    private val appleMusicApi: com.example.LyricBox.lyrics.api.AppleMusicApi,
    private val amlldbApi: com.example.LyricBox.lyrics.api.AmlldbApi,
    private val ttmlHubClient: com.example.LyricBox.lyrics.api.TtmlHubClient,
    private val prefs: SharedPreferences,
    private val sourceGroups: MutableState<List<SourceGroup>>,
    private val convertToSimplified: MutableState<Boolean>,
    private val selectedSong: MutableState<SongSearchResult?>,
    private val bottomSheetRefreshKey: MutableIntState,
    private val showBottomSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") lazyItemScope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the item at this index is not a SongSearchResult, so this
        // list must hold only such items.
        val result = items[index] as SongSearchResult
        /** 使用 remember 确保稳定的 lambda 引用，避免每次重组创建新 lambda 触发子组件重组 */
        val onClick = remember(result, coroutineScope, context, lyricsService, appleMusicApi, amlldbApi, ttmlHubClient, prefs) {
            // The state holders are not remember keys, so a different holder instance passed in is
            // ignored until one of the keys changes.
            LoadingSongClick(result, coroutineScope, context, lyricsService, appleMusicApi, amlldbApi, ttmlHubClient, sourceGroups, prefs, convertToSimplified, selectedSong, bottomSheetRefreshKey, showBottomSheet)
        }
        SongResultItemWithSource(
            result = result,
            onClick = onClick
        )
    }
}
