/*
 * Fetches lyrics for one song and then opens the bottom sheet on it. The song is first flagged as
 * loading in the group whose source matches, the suspend fetch runs, the lyrics are written back
 * with the flag cleared, and only then are the selected song, refresh key and sheet visibility
 * set.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class GroupSongFetch(
    private val result: SongSearchResult,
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
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The group is matched by source and the song by songInfo equality, so every equal entry
        // in that group is flagged.
        sourceGroups.value = sourceGroups.value.map { g ->
            if (g.source == group.source) g.copy(songs = g.songs.map { s ->
                if (s.songInfo == result.songInfo) s.copy(isLoading = true) else s
            }) else g
        }
        val lyricsResult = fetchLyricsResultForSong(result.songInfo, context, lyricsService, appleMusicApi, amlldbApi, ttmlHubClient)
        // Reads sourceGroups.value again after the suspend call instead of reusing the earlier
        // list, so changes made in the meantime are kept.
        sourceGroups.value = sourceGroups.value.map { g ->
            if (g.source == group.source) g.copy(songs = g.songs.map { s ->
                if (s.songInfo == result.songInfo) s.copy(lyricsResult = lyricsResult, isLoading = false) else s
            }) else g
        }
        applyConvertToSimplifiedOption(prefs, convertToSimplified, result.songInfo.source, lyricsResult)
        // Copied from the captured result rather than read back from the updated list.
        selectedSong.value = result.copy(lyricsResult = lyricsResult, isLoading = false)
        bottomSheetRefreshKey.intValue++
        showBottomSheet.value = true
    }
}
