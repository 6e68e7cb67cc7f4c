/*
 * Handles a click on a song row outside any source group: a song with neither lyrics nor a fetch
 * in progress gets a LoadingSongFetch launched in the coroutine scope, while any other song opens
 * the bottom sheet at once with its current result.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadingSongClick(
    private val result: SongSearchResult,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val lyricsService: com.example.LyricBox.lyrics.LyricsService,
    private val appleMusicApi: com.example.LyricBox.lyrics.api.AppleMusicApi,
    private val amlldbApi: com.example.LyricBox.lyrics.api.AmlldbApi,
    private val ttmlHubClient: com.example.LyricBox.lyrics.api.TtmlHubClient,
    private val sourceGroups: MutableState<List<SourceGroup>>,
    private val prefs: SharedPreferences,
    private val convertToSimplified: MutableState<Boolean>,
    private val selectedSong: MutableState<SongSearchResult?>,
    private val bottomSheetRefreshKey: MutableIntState,
    private val showBottomSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A song that is already loading also lands in the else branch, so the sheet may open with
        // a null lyricsResult.
        if (result.lyricsResult == null && !result.isLoading) {
            coroutineScope.launch(block = LoadingSongFetch(result, context, lyricsService, appleMusicApi, amlldbApi, ttmlHubClient, sourceGroups, prefs, convertToSimplified, selectedSong, bottomSheetRefreshKey, showBottomSheet))
        } else {
            applyConvertToSimplifiedOption(prefs, convertToSimplified, result.songInfo.source, result.lyricsResult)
            selectedSong.value = result
            // The key changes on every click, even when the same song is chosen again.
            bottomSheetRefreshKey.intValue++
            showBottomSheet.value = true
        }
    }
}
