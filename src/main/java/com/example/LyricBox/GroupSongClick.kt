/*
 * Handles a click on a song inside a source group: a song with neither lyrics nor a fetch in
 * progress gets a GroupSongFetch launched in the coroutine scope, while any other song opens the
 * bottom sheet at once with its current result, after the simplified-conversion option is applied
 * for its source.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GroupSongClick(
    private val result: SongSearchResult,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val lyricsService: com.example.LyricBox.lyrics.LyricsService,
    private val appleMusicApi: com.example.LyricBox.lyrics.api.AppleMusicApi,
    private val amlldbApi: com.example.LyricBox.lyrics.api.AmlldbApi,
    private val ttmlHubClient: com.example.LyricBox.lyrics.api.TtmlHubClient,
    private val sourceGroups: MutableState<List<SourceGroup>>,
    private val group: SourceGroup,
    private val prefs: SharedPreferences,
    private val convertToSimplified: MutableState<Boolean>,
    private val selectedSong: MutableState<SongSearchResult?>,
    private val bottomSheetRefreshKey: MutableIntState,
    private val showBottomSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A song that is still loading takes the else branch too, so the sheet can open with a
        // null lyricsResult.
        if (result.lyricsResult == null && !result.isLoading) {
            coroutineScope.launch(block = GroupSongFetch(result, context, lyricsService, appleMusicApi, amlldbApi, ttmlHubClient, sourceGroups, group, prefs, convertToSimplified, selectedSong, bottomSheetRefreshKey, showBottomSheet))
        } else {
            applyConvertToSimplifiedOption(prefs, convertToSimplified, result.songInfo.source, result.lyricsResult)
            selectedSong.value = result
            // Incrementing gives the key a new value on every click, even when the same song is
            // selected again.
            bottomSheetRefreshKey.intValue++
            showBottomSheet.value = true
        }
    }
}
