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

    suspend fun search(keyword: String, country: String): List<SongInfo> =
        lyricsService.searchFromSource(keyword, Source.ITUNES, itunesCountry = country)

    /** The song's TTML, fetched with a token from [getAppleMusicToken]. */
    suspend fun getTtmlLyrics(songId: String, storefront: String): Result<String> =
        runCatching { getAppleMusicToken() }.fold(
            onSuccess = { token -> getSongLyrics(songId, storefront, token, "", "ttml", "") },
            onFailure = { Result.failure(it) },
        )
}
