/*
 * Starts one lyrics search per entry in VERBATIM_SEARCH_SOURCES, each in its own coroutine
 * launched in the caller's scope. Each coroutine searches its source with the shared keyword,
 * exact song id and audio duration. It then hands the songs to publishSourceResult along with the
 * request version captured at construction and the live searchRequestVersion, groups and
 * completed-source holders. Results therefore arrive per source, in whatever order the searches
 * finish.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.api.AppleMusicApi
import com.example.LyricBox.lyrics.api.NeteaseApi
import com.example.LyricBox.lyrics.api.TtmlHubClient
import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VerbatimSearchLauncher(
    private val context: Context,
    private val appleMusicApi: AppleMusicApi,
    private val normalizedKeyword: String,
    private val ttmlHubClient: TtmlHubClient,
    private val lyricsService: LyricsService,
    private val exactNeteaseSongId: String?,
    private val neteaseApi: NeteaseApi,
    private val audioDuration: Long,
    private val requestVersion: Int,
    private val searchRequestVersion: MutableIntState,
    private val sourceGroups: MutableState<List<SourceGroup>>,
    private val completedSources: MutableState<Set<Source>>
) {
    /**
     * Returns once every coroutine is launched without waiting for the searches; the scope alone
     * decides whether they are awaited or cancelled.
     */
    suspend fun run(scope: CoroutineScope) {
        VERBATIM_SEARCH_SOURCES.forEach { source ->
            scope.launch {
                val songs = searchVerbatimSource(
                    source,
                    context,
                    appleMusicApi,
                    normalizedKeyword,
                    ttmlHubClient,
                    lyricsService,
                    exactNeteaseSongId,
                    neteaseApi,
                    audioDuration
                )
                // Reached once per source after its search returns; if the search throws, this
                // call is skipped for that source.
                publishSourceResult(
                    requestVersion,
                    normalizedKeyword,
                    exactNeteaseSongId,
                    searchRequestVersion,
                    sourceGroups,
                    completedSources,
                    source,
                    songs
                )
            }
        }
    }

}
