package com.example.LyricBox.lyrics.api

import android.content.Context
import com.example.LyricBox.getAppleMusicToken
import com.example.LyricBox.getSongLyrics
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source

/** The ITUNES source: catalogue search by storefront country, and TTML lyrics by song id. */
class AppleMusicApi(context: Context) {
    private val lyricsService = LyricsService(context)
    private val prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)

    /** A "_sc" region ("hk_sc") searches that storefront and gives its results in Simplified Chinese. */
    suspend fun search(keyword: String, country: String): List<SongInfo> =
        lyricsService.searchFromSource(
            keyword, Source.ITUNES, itunesCountry = country.removeSuffix("_sc"), itunesConvertToSimplified = country.endsWith("_sc")
        )

    /** The song's TTML, fetched with a token from [getAppleMusicToken]. */
    suspend fun getTtmlLyrics(songId: String, storefront: String): Result<String> =
        runCatching { getAppleMusicToken() }.fold(
            onSuccess = { token -> getSongLyrics(songId, storefront.removeSuffix("_sc"), token, userToken(), "ttml", "") },
            onFailure = { Result.failure(it) },
        )

    /** The user's own media token, sent with the "custom" token source. */
    private fun userToken(): String =
        if (prefs.getString("amTokenSource", null) == "custom") prefs.getString("amUserToken", "").orEmpty() else ""
}
