package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.api.AmlldbApi
import com.example.LyricBox.lyrics.api.AppleMusicApi
import com.example.LyricBox.lyrics.api.NeteaseApi
import com.example.LyricBox.lyrics.api.TtmlHubClient
import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source
import com.example.LyricBox.lyrics.models.VerbatimLyricsResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/** The sources the verbatim search asks, in the order their groups are listed. */
internal val VERBATIM_SEARCH_SOURCES = listOf(Source.QM, Source.KG, Source.NE, Source.SODA, Source.ITUNES, Source.LUNABEAT)

/** Sheet "convert to simplified" preference, kept for the sources whose lyrics may be traditional. */
internal const val KEY_VERBATIM_CONVERT_SIMPLIFIED = "verbatimConvertToSimplified"

/**
 * The Apple Music storefront of the chosen token source: "contributor" uses amUrlCountryContributor,
 * "custom" uses amCountry, any other value (the "cloudflare" default included) amUrlCountry.
 */
internal fun appleMusicStorefront(context: Context): String {
    val amPrefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
    return when (amPrefs.getString("amTokenSource", "cloudflare") ?: "cloudflare") {
        "contributor" -> amPrefs.getString("amUrlCountryContributor", "tr") ?: "tr"
        "custom" -> amPrefs.getString("amCountry", "cn") ?: "cn"
        else -> amPrefs.getString("amUrlCountry", "cn") ?: "cn"
    }
}

/**
 * One source's search. A failing source gives no songs (it is still marked done by the caller).
 */
internal suspend fun searchVerbatimSource(
    source: Source,
    context: Context,
    appleMusicApi: AppleMusicApi,
    normalizedKeyword: String,
    ttmlHubClient: TtmlHubClient,
    lyricsService: LyricsService,
    exactNeteaseSongId: String?,
    neteaseApi: NeteaseApi,
    audioDuration: Long
): List<SongInfo> = try {
    when (source) {
        Source.ITUNES -> appleMusicApi.search(normalizedKeyword, appleMusicStorefront(context))
        Source.LUNABEAT -> {
            // A failed sync still searches the local index.
            runCatching { ttmlHubClient.syncIfNeeded() }
            ttmlHubClient.search(normalizedKeyword)
        }
        Source.NE -> {
            val primaryResults = lyricsService.searchFromSource(normalizedKeyword, source)
            val matchedExactSong = exactNeteaseSongId?.let { songId ->
                runCatching {
                    neteaseApi.getMusicDetail(
                        SongInfo(source = Source.NE, id = songId, duration = audioDuration.takeIf { it > 0L })
                    )
                }.getOrNull()
            }
            buildList {
                matchedExactSong?.let { add(it) }
                primaryResults.filter { it.id != matchedExactSong?.id }.forEach { add(it) }
            }
        }
        else -> lyricsService.searchFromSource(normalizedKeyword, source)
    }
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Log.w("VerbatimSearch", "Search failed for $source: ${e.message}")
    emptyList()
}

/** The label a source's group is shown under. */
internal fun verbatimSourceName(source: Source): String = when (source) {
    Source.QM -> "QQ Music"
    Source.KG -> "Kugou"
    Source.NE -> "NetEase"
    Source.SODA -> "Soda"
    Source.ITUNES -> "Apple Music"
    Source.AMLLDB -> "AMLL DB"
    Source.LUNABEAT -> "LunaBeat"
}

private val SCORE_TOKEN_SPLIT = Regex("""[\s/／&＆、,，;；|｜()（）\[\]【】\-]+""")

private fun scoreTokens(text: String): List<String> =
    text.lowercase().split(SCORE_TOKEN_SPLIT).filter { it.isNotEmpty() }

/**
 * How well a song matches the keyword, 0..1: the harmonic mean of the share of keyword words
 * found in the song's title and artists and the share of the song's words found in the keyword,
 * so extra words on either side ("Live", "Remix", another artist) lower the score.
 */
internal fun verbatimSimilarityScore(normalizedKeyword: String, song: SongInfo): Float {
    val keywordTokens = scoreTokens(normalizedKeyword)
    val songTokens = scoreTokens(listOfNotNull(song.title).plus(song.artist).joinToString(" "))
    if (keywordTokens.isEmpty() || songTokens.isEmpty()) return 0f
    val recall = keywordTokens.count { it in songTokens }.toFloat() / keywordTokens.size
    val precision = songTokens.count { it in keywordTokens }.toFloat() / songTokens.size
    return if (recall + precision == 0f) 0f else 2 * recall * precision / (recall + precision)
}

/**
 * A source's results as a group, best match first; the song of the exact id (from the audio's
 * "163 key") leads with a full score. No songs, no group.
 */
internal fun buildVerbatimSourceGroup(
    source: Source,
    songs: List<SongInfo>,
    normalizedKeyword: String,
    exactNeteaseSongId: String?
): SourceGroup? {
    if (songs.isEmpty()) return null
    val results = songs.map { song ->
        val exact = source == Source.NE && exactNeteaseSongId != null && song.id == exactNeteaseSongId
        SongSearchResult(
            songInfo = song,
            lyricsResult = null,
            similarityScore = if (exact) 1.01f else verbatimSimilarityScore(normalizedKeyword, song)
        )
    }.sortedByDescending { it.similarityScore }
        .map { it.copy(similarityScore = it.similarityScore.coerceAtMost(1f)) }
    return SourceGroup(source = source, sourceName = verbatimSourceName(source), songs = results)
}

/** Puts the group in the list in place of the same source's group, keeping the search order of sources. */
internal fun upsertSourceGroup(sourceGroups: MutableState<List<SourceGroup>>, group: SourceGroup) {
    sourceGroups.value = (sourceGroups.value.filter { it.source != group.source } + group)
        .sortedBy { VERBATIM_SEARCH_SOURCES.indexOf(it.source).let { index -> if (index < 0) Int.MAX_VALUE else index } }
}

/** Publishes one source's results unless a newer search has started since. */
internal suspend fun publishSourceResult(
    requestVersion: Int,
    normalizedKeyword: String,
    exactNeteaseSongId: String?,
    searchRequestVersion: MutableIntState,
    sourceGroups: MutableState<List<SourceGroup>>,
    completedSources: MutableState<Set<Source>>,
    source: Source,
    songs: List<SongInfo>
) {
    if (requestVersion != searchRequestVersion.intValue) return
    buildVerbatimSourceGroup(source, songs, normalizedKeyword, exactNeteaseSongId)?.let { group ->
        upsertSourceGroup(sourceGroups, group)
    }
    completedSources.value = completedSources.value + source
}

/**
 * Lyrics of one found song: the hub's TTML for LUNABEAT, the ITUNES song's TTML (by token, else
 * from the TTML database), the source's own lyrics otherwise. A fetch without lyrics carries the
 * error text shown in the sheet.
 */
internal suspend fun fetchLyricsResultForSong(
    songInfo: SongInfo,
    context: Context,
    lyricsService: LyricsService,
    appleMusicApi: AppleMusicApi,
    amlldbApi: AmlldbApi,
    ttmlHubClient: TtmlHubClient
): VerbatimLyricsResult? {
    val result = try {
        when (songInfo.source) {
            Source.LUNABEAT -> {
                val (lyrics, raw, error) = ttmlHubClient.getLyrics(songInfo)
                VerbatimLyricsResult(lyrics, Source.LUNABEAT, raw, error)
            }
            Source.ITUNES -> {
                appleMusicApi.getTtmlLyrics(songInfo.id, appleMusicStorefront(context)).fold(
                    onSuccess = { raw -> VerbatimLyricsResult(LyricsService.ttmlToLyrics(raw), Source.ITUNES, raw) },
                    onFailure = { amlldbApi.getTtmlLyrics(songInfo.id) }
                )
            }
            else -> lyricsService.getLyricsFromSource(songInfo)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        VerbatimLyricsResult(null, songInfo.source, errorMessage = e.message.orEmpty())
    }
    if (result.lyrics != null && result.lyrics.orig.isNotEmpty()) return result
    val message = if (result.errorMessage.isNullOrBlank()) {
        context.getString(R.string.verbatim_error_no_lyrics_found)
    } else {
        context.getString(R.string.verbatim_error_fetch_lyrics_failed, result.errorMessage)
    }
    return result.copy(lyrics = null, errorMessage = message)
}

/**
 * The sheet's "convert to simplified" starts on for lyrics of the sources that may give
 * traditional text (ITUNES and the TTML sources), as the user last left it; off for the others.
 */
internal fun applyConvertToSimplifiedOption(
    prefs: SharedPreferences,
    convertToSimplified: MutableState<Boolean>,
    source: Source,
    lyricsResult: VerbatimLyricsResult?
) {
    if (lyricsResult?.lyrics == null) return
    convertToSimplified.value = (source == Source.ITUNES || lyricsResult.source.usesRawTtmlLyrics()) &&
        prefs.getBoolean(KEY_VERBATIM_CONVERT_SIMPLIFIED, true)
}

/** The flat list's click fetch: [refreshSourceGroupsForSong] for the tapped song. */
internal class LoadingSongFetch(
    private val result: SongSearchResult,
    private val context: Context,
    private val lyricsService: LyricsService,
    private val appleMusicApi: AppleMusicApi,
    private val amlldbApi: AmlldbApi,
    private val ttmlHubClient: TtmlHubClient,
    private val sourceGroups: MutableState<List<SourceGroup>>,
    private val prefs: SharedPreferences,
    private val convertToSimplified: MutableState<Boolean>,
    private val selectedSong: MutableState<SongSearchResult?>,
    private val bottomSheetRefreshKey: MutableIntState,
    private val showBottomSheet: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        refreshSourceGroupsForSong(
            result, context, lyricsService, appleMusicApi, amlldbApi, ttmlHubClient, sourceGroups, prefs,
            convertToSimplified, selectedSong, bottomSheetRefreshKey, showBottomSheet
        )
    }
}
