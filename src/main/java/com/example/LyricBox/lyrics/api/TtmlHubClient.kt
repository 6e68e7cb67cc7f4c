/*
 * Keeps a local song index mirrored from a remote hub, and downloads, verifies and parses TTML
 * lyrics for songs in that index. syncIfNeeded refreshes the index under a process-wide lock. It
 * applies a six-hour throttle, sends the stored ETag with the manifest request and compares
 * revisions, and only then fetches and stores a new index, recording revision, ETag and check time
 * in shared preferences. search, allSongs and getLyrics read the index through an in-memory list
 * that is loaded from the file on disk when empty, so they work without network once an index
 * exists. getLyrics fetches the lyric file through a chain of hosts, checks its bytes against the
 * index entry's sha256 value, and splits the TTML into original, translated and romanized lines
 * with regular expressions.
 */
package com.example.LyricBox.lyrics.api

import android.content.Context
import android.content.SharedPreferences
import com.example.LyricBox.lyrics.models.Lyrics
import com.example.LyricBox.lyrics.models.LyricsLine
import com.example.LyricBox.lyrics.models.LyricsWord
import com.example.LyricBox.lyrics.models.SongInfo
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class TtmlHubClient(context: Context) {
    /**
     * Only the application context is kept, so a long-lived client does not hold on to the
     * caller's Activity or Service.
     */
    private val appContext = context.applicationContext

    private val preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Raw JSON of the last accepted index; it is written only after sync has checked its revision,
     * and loadSongsFromDisk reads it back.
     */
    private val indexFile = File(appContext.filesDir, INDEX_FILE_NAME)

    // The hub base URL setting, when set, serves the manifest and every lyric download.
    private val hubBaseUrl = preferences.getString(KEY_HUB_BASE_URL, null)?.takeIf { it.isNotBlank() }

    /**
     * The base URL is read once at construction, so a changed setting needs a new client.
     * URI.resolve replaces the last path segment: a base path "/hub/" gives "/hub/manifest.json",
     * but "/hub" gives "/manifest.json".
     */
    private val manifestUrl = hubBaseUrl?.let { URI(it).resolve("manifest.json").toString() } ?: MANIFEST_URL

    /**
     * One client serves every request. The retries in get come on top of OkHttp's own
     * connection-failure retry.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .followRedirects(true)
        .build()

    /**
     * Volatile so a list published by a sync on an IO thread is seen by search callers on other
     * threads. Null means not loaded yet; an empty list means loaded with no usable index.
     */
    @Volatile
    private var memorySongs: List<TtmlHubSong>? = null

    /** The hub's report-error page of this song; its address comes with the hub base-URL setting. */
    fun reportUrl(songInfo: SongInfo): String? = hubBaseUrl?.let { URI(it).resolve("report/${songInfo.id}").toString() }

    /**
     * Goes through search with an empty query and a limit that never cuts, so any filtering or
     * ordering done by the search step applies here too.
     */
    fun allSongs(): List<SongInfo> = search("", limit = Int.MAX_VALUE)

    /**
     * On success the triple holds the parsed lyrics, the raw TTML and a null error; on every
     * failure both lyric slots are null and only the message is set. The song is looked up in the
     * cached index without syncing, so an unknown id fails before any network access.
     */
    suspend fun getLyrics(songInfo: SongInfo): Triple<Lyrics?, String?, String?> = withContext(Dispatchers.IO) {
        val song = loadCachedSongs().firstOrNull { it.id == songInfo.id }
            ?: return@withContext Triple(null, null, "本地索引中未找到这首歌曲")

        try {
            val response = getLyricWithFallback(song)
            // A non-2xx status here means no host in the fallback chain succeeded; the status
            // reported is from the last response received.
            if (response.status !in 200..299) {
                return@withContext Triple(null, null, "歌词下载失败：HTTP ${response.status}")
            }
            // A digest mismatch counts as a failure, so a truncated or altered file is never
            // parsed. The comparison ignores case, so upper- and lower-case hex match.
            if (!response.body.sha256().equals(song.sha256, ignoreCase = true)) {
                return@withContext Triple(null, null, "" + song.title)
            }

            val rawLyric = response.body.toString(Charsets.UTF_8)
            if (rawLyric.isBlank()) {
                return@withContext Triple(null, null, "歌词内容为空")
            }
            Triple(parseTtml(rawLyric), rawLyric, null)
        } catch (e: IOException) {
            Triple(null, null, e.lyricNetworkErrorMessage())
        } catch (e: Exception) {
            Triple(null, null, "获取歌词时出错，请稍后重试")
        }
    }

    fun search(query: String, limit: Int = 20): List<SongInfo> {
        return loadCachedSongs()
            .searchTtmlHubSongs(query, limit)
            .map { it.toSongInfo() }
    }

    /**
     * Returns true only when a new index was downloaded and stored. It returns false when
     * throttled, on 304, or when the revision is unchanged. Failing HTTP statuses surface as
     * IOException, and a malformed manifest or index as a JSON exception.
     */
    suspend fun syncIfNeeded(force: Boolean = false): Boolean = withContext(Dispatchers.IO) {
        syncBlocking(force)
    }

    private fun syncBlocking(force: Boolean): Boolean {
        // SYNC_LOCK lives in the companion object, so syncs from all instances in the process run
        // one at a time. A caller that waited usually hits the throttle, because the first sync
        // already stored the check time.
        return synchronized(SYNC_LOCK) {
            val now = System.currentTimeMillis()
            val lastCheck = preferences.getLong(KEY_LAST_CHECK, 0L)
            val cachedIndex = loadSongsFromDisk()

            // With a readable index and a check less than 21,600,000 ms ago, no request is made.
            // For example, a check 5 h ago skips, one 7 h ago proceeds. A missing or unreadable
            // index file always forces a request.
            if (!force && cachedIndex != null && now - lastCheck < CHECK_INTERVAL_MS) {
                memorySongs = cachedIndex.songs
                return false
            }

            val manifestResponse = get(
                url = manifestUrl,
                etag = preferences.getString(KEY_MANIFEST_ETAG, null)?.takeIf { cachedIndex != null },
            )
            // A 304 only renews the throttle timestamp; the empty-list fallback covers a 304
            // arriving with no cached index.
            if (manifestResponse.status == HTTP_NOT_MODIFIED) {
                preferences.edit().putLong(KEY_LAST_CHECK, now).apply()
                memorySongs = cachedIndex?.songs ?: emptyList()
                return false
            }
            if (manifestResponse.status !in 200..299) {
                throw IOException("${manifestResponse.status}")
            }

            // The manifest must carry a string "revision"; without it getString throws and the
            // sync aborts with nothing changed.
            val manifest = JSONObject(String(manifestResponse.body, Charsets.UTF_8))
            val remoteRevision = manifest.getString("revision")
            // Same revision and a usable local index: the index is not downloaded again, but the
            // new ETag is stored so the next check can get a 304.
            if (remoteRevision == preferences.getString(KEY_REVISION, null) && cachedIndex != null) {
                memorySongs = cachedIndex.songs
                preferences.edit()
                    .putLong(KEY_LAST_CHECK, now)
                    .putString(KEY_MANIFEST_ETAG, manifestResponse.etag)
                    .apply()
                return false
            }

            // The "index" entry is resolved relative to the manifest URL, with songs.json beside
            // the manifest by default.
            val indexUrl = URI(manifestUrl).resolve(manifest.optString("index", "songs.json")).toString()
            val indexResponse = get(indexUrl)
            if (indexResponse.status !in 200..299) {
                throw IOException("${indexResponse.status}")
            }

            val indexText = String(indexResponse.body, Charsets.UTF_8)
            val parsedIndex = parseIndex(indexText)
            // An index whose own revision differs from the manifest's is rejected before anything
            // is written, so the file, memory and stored revision stay in step.
            if (parsedIndex.revision != remoteRevision) {
                throw IOException("更新清单与歌曲索引版本不一致")
            }

            // The file is written before the preferences. If the process dies in between, the
            // stored revision is still the old one, so the next sync downloads the index again.
            indexFile.writeText(indexText, Charsets.UTF_8)
            memorySongs = parsedIndex.songs
            preferences.edit()
                .putString(KEY_REVISION, remoteRevision)
                .putString(KEY_MANIFEST_ETAG, manifestResponse.etag)
                .putLong(KEY_LAST_CHECK, now)
                .apply()
            true
        }
    }

    /**
     * Loads at most once; an absent or unreadable file caches an empty list, which stays until a
     * sync replaces memorySongs.
     */
    private fun loadCachedSongs(): List<TtmlHubSong> {
        memorySongs?.let { return it }
        val songs = loadSongsFromDisk()?.songs ?: emptyList()
        memorySongs = songs
        return songs
    }

    private fun loadSongsFromDisk(): ParsedIndex? {
        if (!indexFile.exists()) return null
        // Any read or parse error counts the same as no file.
        return runCatching { parseIndex(indexFile.readText(Charsets.UTF_8)) }.getOrNull()
    }

    /**
     * The root revision, the songs array and each song's id, title, artists, path and sha256 are
     * required; one missing field throws and rejects the whole index. albums and aliases default
     * to empty, and both flags default to false.
     */
    private fun parseIndex(text: String): ParsedIndex {
        val root = JSONObject(text)
        val songs = root.getJSONArray("songs")
        val parsedSongs = (0 until songs.length()).map { index ->
            val song = songs.getJSONObject(index)
            TtmlHubSong(
                id = song.getString("id"),
                title = song.getString("title"),
                artists = song.getJSONArray("artists").toStringList(),
                album = song.optNullableString("album"),
                albums = song.optJSONArray("albums")?.toStringList().orEmpty(),
                aliases = song.optJSONArray("aliases")?.toStringList().orEmpty(),
                language = song.optNullableString("language"),
                hasTranslation = song.optBoolean("hasTranslation", false),
                hasTransliteration = song.optBoolean("hasTransliteration", false),
                path = song.getString("path"),
                sha256 = song.getString("sha256"),
            )
        }
        return ParsedIndex(root.getString("revision"), parsedSongs)
    }

    private fun parseTtml(ttml: String): Lyrics {
        val lines = mutableListOf<LyricsLine>()
        val translatedLines = mutableListOf<LyricsLine>()
        val romanizedLines = mutableListOf<LyricsLine>()
        // The begin attribute must come before end inside the tag; a p with only one of them, or
        // with them in the other order, is not read as a line.
        val linePattern = Regex(
            "<p\\s+[^>]*begin=\"([^\"]+)\"[^>]*end=\"([^\"]+)\"[^>]*>(.*?)</p>",
            RegexOption.DOT_MATCHES_ALL,
        )
        val wordPattern = Regex(
            "<span\\s+[^>]*begin=\"([^\"]+)\"[^>]*end=\"([^\"]+)\"[^>]*>(.*?)</span>",
            RegexOption.DOT_MATCHES_ALL,
        )
        val translationPattern = Regex(
            "<span\\b[^>]*ttm:role=\"x-translation\"[^>]*>(.*?)</span>",
            RegexOption.DOT_MATCHES_ALL,
        )
        val romanizationPattern = Regex(
            "<span\\b[^>]*ttm:role=\"x-roman\"[^>]*>(.*?)</span>",
            RegexOption.DOT_MATCHES_ALL,
        )

        // Each p yields at most one original, one translated and one romanized line, all with the
        // p's own timing.
        linePattern.findAll(ttml).forEach { lineMatch ->
            val lineStart = parseTime(lineMatch.groupValues[1])
            val lineEnd = parseTime(lineMatch.groupValues[2])
            val lineContent = lineMatch.groupValues[3]

            // Timed spans whose text is empty after stripping tags, such as whitespace-only spans,
            // are dropped.
            val words = wordPattern.findAll(lineContent).mapNotNull { wordMatch ->
                val text = stripXmlTags(wordMatch.groupValues[3])
                if (text.isEmpty()) {
                    null
                } else {
                    LyricsWord(
                        start = parseTime(wordMatch.groupValues[1]),
                        end = parseTime(wordMatch.groupValues[2]),
                        text = text,
                    )
                }
            }.toList().ifEmpty {
                // With no timed spans, the whole line text, minus translation and romanization
                // spans, becomes one word. For example, <p begin="00:01.000"
                // end="00:03.500">Hello</p> gives "Hello" from 1000 to 3500 ms.
                stripXmlTags(lineContent.replace(translationPattern, "").replace(romanizationPattern, "")).takeIf { it.isNotEmpty() }?.let { text ->
                    listOf(LyricsWord(start = lineStart, end = lineEnd, text = text))
                } ?: emptyList()
            }
            // A p with no text adds no original line, yet its translation or romanization is still
            // added, so the three lists need not line up index by index.
            if (words.isNotEmpty()) {
                lines += LyricsLine(lineStart, lineEnd, words)
            }

            lineContent.extractRoleLine(translationPattern, lineStart, lineEnd)?.let {
                translatedLines += it
            }
            lineContent.extractRoleLine(romanizationPattern, lineStart, lineEnd)?.let {
                romanizedLines += it
            }
        }

        return Lyrics(
            originalLines = lines,
            translatedLines = translatedLines,
            romanizationLines = romanizedLines,
        )
    }

    private fun String.extractRoleLine(
        pattern: Regex,
        lineStart: Long,
        lineEnd: Long,
    ): LyricsLine? {
        // Only the first span with the role in a line is used.
        val text = pattern.find(this)?.groupValues?.getOrNull(1)?.let(::stripXmlTags).orEmpty()
        if (text.isEmpty()) return null
        return LyricsLine(
            start = lineStart,
            end = lineEnd,
            words = listOf(LyricsWord(start = lineStart, end = lineEnd, text = text)),
        )
    }

    // Converts a clock value with two or three fields into milliseconds; anything else yields 0.
    private fun parseTime(value: String): Long {
        // A comma works as the decimal mark. "01:02:03.5" gives 3,600,000 + 120,000 + 3,000 + 500
        // = 3,723,500 ms, and "00:04,25" pads the fraction to 250 for 4,250 ms. Digits past three
        // are cut, and an unparseable field counts as 0.
        val parts = value.replace(',', '.').split(':')
        if (parts.size < 2 || parts.size > 3) return 0L
        val hours = if (parts.size == 3) parts[0].toLongOrNull() ?: 0L else 0L
        val minutes = parts[parts.size - 2].toLongOrNull() ?: 0L
        val seconds = parts.last().split('.')
        val wholeSeconds = seconds[0].toLongOrNull() ?: 0L
        val fraction = seconds.getOrNull(1)?.padEnd(3, '0')?.take(3)?.toLongOrNull() ?: 0L
        return (hours * 3_600_000L) + (minutes * 60_000L) + (wholeSeconds * 1_000L) + fraction
    }

    /**
     * Removes every tag, decodes the five predefined XML entities and trims; numeric character
     * references are left as they are.
     */
    private fun stripXmlTags(value: String): String {
        return value
            .replace(Regex("<[^>]+>"), "")
            .replace("&amp;", "&")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&apos;", "'")
            .trim()
    }

    /**
     * Only IOException is retried. An HTTP error status comes back as a response, with no retry.
     * The wait grows linearly: with 3 attempts it waits 300 ms, then 600 ms, and not after the
     * last attempt.
     */
    private fun get(
        url: String,
        etag: String? = null,
        maxAttempts: Int = MAX_DOWNLOAD_ATTEMPTS,
    ): HttpResponse {
        val requestBuilder = Request.Builder()
            .url(url)
            .header("Accept", "application/json, application/ttml+xml, application/xml, text/xml, */*")
            .header("User-Agent", "LyricBox-Android/1.0")
        if (!etag.isNullOrBlank()) {
            requestBuilder.header("If-None-Match", etag)
        }
        val request = requestBuilder.build()

        var lastError: IOException? = null
        repeat(maxAttempts) { attempt ->
            try {
                // use closes the response. The return leaves get directly from inside the inline
                // repeat lambda. A 304 answer gets an empty body.
                httpClient.newCall(request).execute().use { response ->
                    return HttpResponse(
                        status = response.code,
                        body = if (response.code == HTTP_NOT_MODIFIED) ByteArray(0) else response.body?.bytes() ?: ByteArray(0),
                        etag = response.header("ETag"),
                    )
                }
            } catch (e: IOException) {
                lastError = e
                if (attempt < maxAttempts - 1) Thread.sleep(RETRY_DELAY_MS * (attempt + 1))
            }
        }
        throw lastError ?: IOException("")
    }

    // Tries the primary host first, then each fallback host in turn; if none answers with 2xx,
    // the last response received is returned, or the last error is thrown.
    private fun getLyricWithFallback(song: TtmlHubSong): HttpResponse {
        // runCatching catches any Throwable, so a primary failure of any kind moves on to the
        // fallback hosts.
        val primaryUrl = URI(hubBaseUrl ?: BASE_URL).resolve(song.path).toString()
        val primaryResult = runCatching { get(primaryUrl, maxAttempts = PRIMARY_LYRIC_ATTEMPTS) }
        val primaryResponse = primaryResult.getOrNull()?.takeIf { it.status in 200..299 }
        if (primaryResponse != null) return primaryResponse

        var lastResponse = primaryResult.getOrNull()
        var lastError = primaryResult.exceptionOrNull()
        // A set hub base URL overrides every fallback base, so the same URL is tried again: 2 + 3
        // + 2 = up to 7 requests. The first element of each triple is not used.
        for ((_, baseUrl, maxAttempts) in listOf(
            Triple("", JSDELIVR_BASE_URL, MAX_DOWNLOAD_ATTEMPTS),
            Triple("", RAW_REPOSITORY_BASE_URL, RAW_LYRIC_ATTEMPTS),
        )) {
            val url = URI(hubBaseUrl ?: baseUrl).resolve(song.path).toString()
            try {
                val response = get(url, maxAttempts = maxAttempts)
                lastResponse = response
                if (response.status in 200..299) return response
            } catch (e: IOException) {
                lastError = e
            }
        }
        // A non-2xx response is preferred over an error; an error is thrown only when no host
        // returned any response.
        return lastResponse ?: throw lastError
            ?: IOException("LyricBox 所有歌词下载通道均不可用")
    }

    /**
     * body is empty for a 304; etag is the raw ETag header, stored as-is and sent back later in
     * If-None-Match.
     */
    data class HttpResponse(
        val status: Int,
        val body: ByteArray,
        val etag: String?,
    )

    /**
     * revision is compared with the manifest's revision before the index is accepted.
     */
    data class ParsedIndex(
        val revision: String,
        val songs: List<TtmlHubSong>,
    )

    companion object {
        const val BASE_URL = ""
        const val JSDELIVR_BASE_URL = ""
        const val RAW_REPOSITORY_BASE_URL =
            "https://raw.lyrics.example/ttml-hub/main/"
        const val MANIFEST_URL = "https://lyrics.example/ttml-hub/api/v1/manifest.json"
        private const val PREFERENCES_NAME = "ttml_hub"
        private const val INDEX_FILE_NAME = "ttml_hub_songs.json"
        /**
         * Public, unlike the other preference keys, so code outside this class can use the same
         * key name.
         */
        const val KEY_HUB_BASE_URL = "hub_base_url"
        private const val KEY_REVISION = "revision"
        private const val KEY_MANIFEST_ETAG = "manifest_etag"
        private const val KEY_LAST_CHECK = "last_check"
        /**
         * Six hours, 21,600,000 ms, between manifest checks unless a sync is forced.
         */
        private const val CHECK_INTERVAL_MS = 6 * 60 * 60 * 1000L
        private const val HTTP_NOT_MODIFIED = 304
        private const val MAX_DOWNLOAD_ATTEMPTS = 3
        private const val PRIMARY_LYRIC_ATTEMPTS = 2
        private const val RAW_LYRIC_ATTEMPTS = 2
        private const val RETRY_DELAY_MS = 300L
        /**
         * Shared by all instances, so only one sync runs at a time in the process.
         */
        private val SYNC_LOCK = Any()
    }
}
