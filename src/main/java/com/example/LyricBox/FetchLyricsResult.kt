/*
 * Fetches lyrics as a Result<String>, choosing either a Cloudflare worker route or a direct
 * request from the current value of useCloudflareProxy.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The token comes in already resolved, so callers obtain it first; each MutableState is read once
 * when the call starts.
 */
internal suspend fun CoroutineScope.fetchLyricsResult(
    finalBearerToken: String,
    useCloudflareProxy: MutableState<Boolean>,
    cloudflareWorkerUrl: MutableState<String>,
    songId: MutableState<String>,
    storefront: MutableState<String>,
    language: MutableState<String>,
    lyricsType: MutableState<String>,
    mediaUserToken: MutableState<String>
): Result<String> =
    if (useCloudflareProxy.value) {
        // Proxy route additionally needs the worker URL and sends the token as bearerToken.
        getSongLyricsViaCloudflare(
            workerUrl = cloudflareWorkerUrl.value,
            sid = songId.value,
            storefront = storefront.value,
            language = language.value,
            format = lyricsType.value,
            bearerToken = finalBearerToken,
            musicUserToken = mediaUserToken.value
        )
    } else {
        // Direct route sends the same token as developerToken instead.
        getSongLyrics(
            sid = songId.value,
            storefront = storefront.value,
            developerToken = finalBearerToken,
            musicUserToken = mediaUserToken.value,
            format = lyricsType.value,
            language = language.value
        )
    }
