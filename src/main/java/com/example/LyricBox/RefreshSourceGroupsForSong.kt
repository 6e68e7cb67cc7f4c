/*
 * Reloads lyrics for one song. It marks the song's list entries as loading, fetches a fresh
 * result, writes that result back into those entries, and then opens the bottom sheet on the
 * updated song. Entries are matched by songInfo equality, so the same song appearing in several
 * source groups is updated in all of them. Each state is replaced with new lists rather than
 * mutated in place.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.api.AmlldbApi
import com.example.LyricBox.lyrics.api.AppleMusicApi
import com.example.LyricBox.lyrics.api.TtmlHubClient

internal suspend fun refreshSourceGroupsForSong (
    song: SongSearchResult,
    context: Context,
    lyricsService: LyricsService,
    appleMusicApi: AppleMusicApi,
    amlldbApi: AmlldbApi,
    ttmlHubClient: TtmlHubClient,
    sourceGroups: MutableState<List<SourceGroup>>,
    prefs: SharedPreferences,
    convertToSimplified: MutableState<Boolean>,
    selectedSong: MutableState<SongSearchResult?>,
    bottomSheetRefreshKey: MutableIntState,
    showBottomSheet: MutableState<Boolean>
) {
    // Flag the matching song in every group while its lyrics are being fetched
    sourceGroups.value = sourceGroups.value.map { group ->
        group.copy(
            songs = group.songs.map { item ->
                if (item.songInfo == song.songInfo) {
                    item.copy(isLoading = true)
                } else {
                    item
                }
            }
        )
    }

    // This suspends while the fetch runs, so the loading flags set above stay visible until it
    // returns.
    val refreshedLyrics = fetchLyricsResultForSong(
        songInfo = song.songInfo,
        context = context,
        lyricsService = lyricsService,
        appleMusicApi = appleMusicApi,
        amlldbApi = amlldbApi,
        ttmlHubClient = ttmlHubClient
    )

    // sourceGroups.value is read again after the fetch, so changes made while it was running are
    // kept.
    sourceGroups.value = sourceGroups.value.map { group ->
        group.copy(
            songs = group.songs.map { item ->
                if (item.songInfo == song.songInfo) {
                    item.copy(
                        lyricsResult = refreshedLyrics,
                        isLoading = false
                    )
                } else {
                    item
                }
            }
        )
    }
    // The simplified-conversion option is applied using the song's source and the new lyrics
    // result.
    applyConvertToSimplifiedOption(
        prefs = prefs,
        convertToSimplified = convertToSimplified,
        source = song.songInfo.source,
        lyricsResult = refreshedLyrics
    )

    // selectedSong is built from the song argument, not from the list entry, with the refreshed
    // lyrics attached.
    selectedSong.value = song.copy(
        lyricsResult = refreshedLyrics,
        isLoading = false
    )
    // The key changes on every refresh, even when the sheet is already showing.
    bottomSheetRefreshKey.intValue += 1
    showBottomSheet.value = true
}
