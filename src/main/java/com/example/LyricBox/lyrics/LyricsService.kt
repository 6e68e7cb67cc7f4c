/*
 * Builds per-source URLs under one configurable base, fetches JSON over a shared OkHttp client on
 * the IO dispatcher and maps it into SongInfo or Lyrics. Building any instance stores the
 * application context in the companion, and the base-URL lookup reads it; before that, the default
 * base is used. Lyric fetches choose TTML or SODA parsing from the response's format field and
 * report failures inside the result. Detail lookups turn failures into null, while search lets
 * them reach the caller.
 */
package com.example.LyricBox.lyrics

import android.content.Context
import com.example.LyricBox.lyrics.models.Lyrics
import com.example.LyricBox.lyrics.models.LyricsLine
import com.example.LyricBox.lyrics.models.LyricsWord
import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source
import com.example.LyricBox.lyrics.models.VerbatimLyricsResult
import com.example.LyricBox.lyrics.parser.SodaLyricsParser
import com.example.LyricBox.endMs
import com.example.LyricBox.parseTtmlLyrics
import com.example.LyricBox.startMs
import com.example.LyricBox.text
import com.example.LyricBox.utils.LyricBatchEditUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Searches the online lyric sources, reads a song's details and fetches its lyrics. Every source
 * answers under the one base URL of the `AppSettings` setting [KEY_LYRIC_SOURCES_BASE_URL]
 * (`<base>/<source>/search|detail|lyric`).
 */
class LyricsService(context: Context) {
    /**
     * Only the application context is stored, and every new instance sets the field again.
     */
    init {
        appContext = context.applicationContext
    }

    suspend fun searchFromSource(
        keyword: String,
        source: Source,
        itunesCountry: String = "cn",
        itunesConvertToSimplified: Boolean = false,
        amCoverSize: Int = 1000,
        qmCoverSize: Int = 800,
        neCoverSize: Int = 1000,
    ): List<SongInfo> = withContext(Dispatchers.IO) {
        // The country parameter is added for every source, not only ITUNES.
        val url = sourceUrl(source, "search").newBuilder()
            .addQueryParameter("keyword", keyword)
            .addQueryParameter("country", itunesCountry)
            .build()
        // A response without a songs array gives an empty list; a non-2xx status throws from
        // getJson and reaches the caller.
        val songs = getJson(url).optJSONArray("songs") ?: return@withContext emptyList()
        (0 until songs.length()).map { songs.getJSONObject(it).toSongInfo(source) }
            .map { if (source == Source.ITUNES && itunesConvertToSimplified) it.simplified() else it }
    }

    suspend fun getMusicDetail(
        song: SongInfo,
        itunesCountry: String = "cn",
        itunesConvertToSimplified: Boolean = false,
        amCoverSize: Int = 1000,
        qmCoverSize: Int = 800,
        neCoverSize: Int = 1000,
    ): SongInfo? = withContext(Dispatchers.IO) {
        // Only ITUNES, QM and NE send a coverSize parameter, each with its own argument; other
        // sources send none.
        val coverSize = when (song.source) {
            Source.ITUNES -> amCoverSize
            Source.QM -> qmCoverSize
            Source.NE -> neCoverSize
            else -> null
        }
        val url = sourceUrl(song.source, "detail").newBuilder()
            .addQueryParameter("id", song.id)
            .addQueryParameter("country", itunesCountry)
            .apply { coverSize?.let { addQueryParameter("coverSize", it.toString()) } }
            .build()
        // Any failure, from the network or from JSON parsing, becomes null instead of an
        // exception.
        runCatching { getJson(url) }.getOrNull()
            ?.toSongInfo(song.source)
            ?.let { if (song.source == Source.ITUNES && itunesConvertToSimplified) it.simplified() else it }
    }

    /** A failed fetch gives a result without lyrics that carries the error text. */
    suspend fun getLyricsFromSource(song: SongInfo): VerbatimLyricsResult = withContext(Dispatchers.IO) {
        try {
            val json = getJson(sourceUrl(song.source, "lyric").newBuilder().addQueryParameter("id", song.id).build())
            val raw = json.optString("lyric")
            // Anything not marked ttml goes to the SODA parser together with the translation
            // field; a missing field reads as an empty string under org.json's optString.
            val lyrics = if (json.optString("format") == "ttml") {
                ttmlToLyrics(raw)
            } else {
                SodaLyricsParser.parse(raw, json.optString("translation"))
            }
            // Lyrics with no original lines count as none, but the raw text is still returned with
            // them.
            VerbatimLyricsResult(lyrics = lyrics.takeIf { it.orig.isNotEmpty() }, source = song.source, rawText = raw)
        } catch (e: Exception) {
            // Failures of the request, the parse or the conversion all end here, and the message
            // falls back to the exception's toString when it has none.
            VerbatimLyricsResult(lyrics = null, source = song.source, errorMessage = e.message ?: e.toString())
        }
    }

    /**
     * The source's enum name in lower case is the path segment, so ITUNES with search gives
     * <base>/itunes/search.
     */
    private fun sourceUrl(source: Source, endpoint: String): HttpUrl =
        lyricSourcesBaseUrl().newBuilder().addPathSegment(source.name.lowercase()).addPathSegment(endpoint).build()

    companion object {
        const val PREFS_NAME = "AppSettings"
        /** Base URL of the lyric sources (the stand-in server of `stubs/lyric-sources` by default). */
        const val KEY_LYRIC_SOURCES_BASE_URL = "lyricSourcesBaseUrl"
        const val DEFAULT_LYRIC_SOURCES_BASE_URL = "http://127.0.0.1:8790/"

        // One client is shared by all instances and the companion helpers, so OkHttp pools
        // connections across every call.
        internal val httpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()

        /** The app's context, kept by the first service built, for the token functions that take none. */
        @Volatile
        private var appContext: Context? = null

        // The setting is read on every call, so a changed base applies to the next request. A
        // blank or absent value, or no context yet, falls back to the default. A malformed stored
        // value makes toHttpUrl throw.
        internal fun lyricSourcesBaseUrl(): HttpUrl =
            (appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                ?.getString(KEY_LYRIC_SOURCES_BASE_URL, null)?.takeIf { it.isNotBlank() }
                ?: DEFAULT_LYRIC_SOURCES_BASE_URL).toHttpUrl()

        // A blocking call; the callers in this class wrap it in Dispatchers.IO. The Authorization
        // header is added only when a token is given.
        internal fun getJson(url: HttpUrl, bearerToken: String? = null): JSONObject {
            val request = Request.Builder().url(url)
                .apply { bearerToken?.let { header("Authorization", "Bearer $it") } }
                .build()
            // use closes the response on every path. The body is read before the status check, and
            // on failure only the status code is reported. A 2xx body that is not a JSON object
            // throws from the JSONObject constructor.
            httpClient.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                return JSONObject(body)
            }
        }

        // Blank strings become null, absent artists become an empty list, and a duration of zero
        // or less becomes null, which includes a missing one read as 0.
        internal fun JSONObject.toSongInfo(source: Source): SongInfo {
            val artists = optJSONArray("artists")
            fun text(key: String) = optString(key).takeIf { it.isNotBlank() }
            return SongInfo(
                source = source,
                id = optString("id"),
                title = text("title"),
                artist = (0 until (artists?.length() ?: 0)).map { artists!!.getString(it) },
                album = text("album"),
                year = text("year"),
                genre = text("genre"),
                copyright = text("copyright"),
                lyricist = text("lyricist"),
                composer = text("composer"),
                trackNumber = text("track"),
                discNumber = text("disc"),
                albumArtist = text("albumartist"),
                comment = text("comment"),
                coverUrl = text("coverUrl"),
                duration = optLong("duration").takeIf { it > 0 },
                lyricLanguage = text("language"),
            )
        }

        /** TTML text to the Lyrics model: each `<p>` a line of timed words, its translation a line at the same start. */
        internal fun ttmlToLyrics(ttml: String): Lyrics {
            // Each parsed line keeps its timed units as words. A translation becomes a single word
            // spanning its line's times, and lines with blank translations are skipped, so the two
            // lists can differ in length.
            val lines = parseTtmlLyrics(ttml).lyricLines
            return Lyrics(
                originalLines = lines.map { line ->
                    LyricsLine(line.startMs, line.endMs, line.timeUnits.map { LyricsWord(it.startMs, it.endMs, it.text) })
                },
                translatedLines = lines.filter { it.translation.isNotBlank() }.map { line ->
                    LyricsLine(line.startMs, line.endMs, listOf(LyricsWord(line.startMs, line.endMs, line.translation)))
                },
            )
        }

        // Only the title, artists and album are converted; every other field keeps its original
        // script.
        private fun SongInfo.simplified(): SongInfo = copy(
            title = title?.let(LyricBatchEditUtils::toSimplifiedText),
            artist = artist.map(LyricBatchEditUtils::toSimplifiedText),
            album = album?.let(LyricBatchEditUtils::toSimplifiedText),
        )
    }
}
