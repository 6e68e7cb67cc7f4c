/*
 * Runs one search against a single lyric source as a suspending task, then passes the results to
 * publishSourceResult together with the request version, keyword, exact NetEase id and the shared
 * Compose state. Each source takes its own path. Apple Music searches with a storefront derived
 * from the context. TtmlHub searches its local index after an attempted sync. NetEase searches and
 * merges in an exact-id lookup. Every other source uses the generic LyricsService search. The
 * shared state holders are only passed along; how they change is decided in publishSourceResult.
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

internal class PerformSearchTask(
    private val source: Source,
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
) : suspend (CoroutineScope) -> Unit {

    /**
     * An exception from any search call propagates out of invoke and skips publishing. Only the
     * TtmlHub sync and the NetEase detail lookup are caught.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val results = when (source) {
            Source.ITUNES -> appleMusicApi.search(normalizedKeyword, appleMusicStorefront(context))

            Source.LUNABEAT -> {
                // A failed sync still searches the local index
                runCatching { ttmlHubClient.syncIfNeeded() }
                ttmlHubClient.search(normalizedKeyword)
            }

            Source.NE -> {
                val primaryResults = lyricsService.searchFromSource(normalizedKeyword, source)
                // When an exact NetEase id is known, its detail is fetched directly. Any failure
                // becomes null, so the keyword results are still used. Duration is sent only when
                // positive and is null otherwise.
                val matchedExactSong = exactNeteaseSongId?.let { songId ->
                    runCatching {
                        neteaseApi.getMusicDetail(
                            SongInfo(
                                source = Source.NE,
                                id = songId,
                                album = null,
                                artist = emptyList(),
                                duration = audioDuration.takeIf { it > 0L }
                            )
                        )
                    }.getOrNull()
                }
                // The exact match goes first, followed by the keyword results minus any entry with
                // the same id, so the match appears once. Example: exact id 5 with results [3, 5,
                // 7] gives [5, 3, 7].
                buildList {
                    matchedExactSong?.let { add(it) }
                    primaryResults
                        .filter { it.id != matchedExactSong?.id }
                        .forEach { add(it) }
                }
            }

            else -> lyricsService.searchFromSource(normalizedKeyword, source)
        }

        publishSourceResult(
            requestVersion,
            normalizedKeyword,
            exactNeteaseSongId,
            searchRequestVersion,
            sourceGroups,
            completedSources,
            source,
            results
        )
    }
}
