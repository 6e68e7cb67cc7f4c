package com.example.LyricBox

import com.example.LyricBox.lyrics.LyricsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/** A developer token for the ITUNES source's lyric endpoint (`<base>/itunes/token`). */
suspend fun getAppleMusicToken(): String = withContext(Dispatchers.IO) {
    val url = LyricsService.lyricSourcesBaseUrl().newBuilder().addPathSegments("itunes/token").build()
    LyricsService.getJson(url).getString("token")
}

/** The song's lyrics (TTML, or the asked format) from the ITUNES source's lyric endpoint. */
suspend fun getSongLyrics(
    sid: String,
    storefront: String,
    developerToken: String,
    musicUserToken: String,
    format: String,
    language: String,
): Result<String> = fetchSongLyrics(LyricsService.lyricSourcesBaseUrl(), sid, storefront, language, format, developerToken, musicUserToken)

/** The same lyric request through a user's worker URL. */
suspend fun getSongLyricsViaCloudflare(
    workerUrl: String,
    sid: String,
    storefront: String,
    language: String,
    format: String,
    bearerToken: String,
    musicUserToken: String,
): Result<String> = runCatching { workerUrl.trimEnd('/').plus("/").toHttpUrl() }.fold(
    onSuccess = { fetchSongLyrics(it, sid, storefront, language, format, bearerToken, musicUserToken) },
    onFailure = { Result.failure(it) },
)

private suspend fun fetchSongLyrics(
    base: HttpUrl,
    sid: String,
    storefront: String,
    language: String,
    format: String,
    bearerToken: String,
    musicUserToken: String,
): Result<String> = withContext(Dispatchers.IO) {
    runCatching {
        val url = base.newBuilder().addPathSegments("itunes/lyric")
            .addQueryParameter("id", sid)
            .addQueryParameter("storefront", storefront)
            .addQueryParameter("format", format)
            .addQueryParameter("language", language)
            .apply { if (musicUserToken.isNotBlank()) addQueryParameter("mediaUserToken", musicUserToken) }
            .build()
        LyricsService.getJson(url, bearerToken).getString("lyric")
    }
}
