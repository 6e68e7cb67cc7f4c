package com.example.LyricBox

import java.util.concurrent.ConcurrentHashMap

/**
 * Payloads built for the player's lyric preview, by audio path; dropped under memory pressure.
 */
internal val playerLyricPreviewPayloadCache = ConcurrentHashMap<String, PlayerLyricPreviewPayload>()

fun clearPlayerLyricPreviewPayloadCache() {
    playerLyricPreviewPayloadCache.clear()
}
