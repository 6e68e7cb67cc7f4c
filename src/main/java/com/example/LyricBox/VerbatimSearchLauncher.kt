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

/**
 * Starts one verbatim lyrics search per source and publishes each result as it arrives. Each
 * result is tagged with the request version this launcher was built with.
 */
private class VerbatimSearchLauncher(
    private val context: Context,
    private val appleMusicApi: AppleMusicApi,
    private val normalizedKeyword: String,
    private val ttmlHubClient: TtmlHubClient,
    private val lyricsService: LyricsService,
    private val exactNeteaseSongId: String,
    private val neteaseApi: NeteaseApi,
    private val audioDuration: Long,
    private val requestVersion: Int,
    private val searchRequestVersion: MutableIntState,
    private val sourceGroups: MutableState<List<SourceGroup>>,
    private val completedSources: MutableState<Set<Source>>
) {
    suspend fun run(scope: CoroutineScope) {
        // Each source gets its own coroutine, so a slow source does not hold back the rest.
        // Results publish in completion order, not in list order.
        listOf(Source.QM, Source.KG, Source.NE, Source.SODA, Source.ITUNES, Source.LUNABEAT).forEach { source ->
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
                // The version check happens at publish time, after the search returns. This way a
                // search that was superseded while in flight is still discarded.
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

    private companion object {
        private suspend fun publishSourceResult(
            requestVersion: Int,
            normalizedKeyword: String,
            exactNeteaseSongId: String,
            searchRequestVersion: MutableIntState,
            sourceGroups: MutableState<List<SourceGroup>>,
            completedSources: MutableState<Set<Source>>,
            source: Source,
            songs: List<SongInfo>
        ) {
            // Results of a search that has since been replaced are dropped.
            if (requestVersion != searchRequestVersion.intValue) return
            // A null group adds nothing for this source, but the source is still marked completed
            // below.
            buildVerbatimSourceGroup(source, songs, normalizedKeyword, exactNeteaseSongId)?.let { group ->
                upsertSourceGroup(sourceGroups, group)
            }
            // Runs even when no group was built, so every finished source counts as completed.
            // Adding a source already in the set changes nothing.
            completedSources.value = completedSources.value + source
        }
    }
}
