/*
 * Keeps the LAN separation server address and pairing token in the "AppSettings" shared
 * preferences. save normalizes and checks the address, then writes both keys. load reads them back
 * and returns null when no address is stored. clear removes both keys, so the next load returns
 * null.
 */
package com.example.LyricBox.audio

import android.content.Context

object LanSeparationSettings {
    const val DEFAULT_BASE_URL = "http://172.16.14.20:8765"

    internal const val KEY_BASE_URL = "lan_separation_base_url"
    internal const val KEY_PAIRING_TOKEN = "lan_separation_pairing_token"

    fun load(context: Context): LanSeparationConfig? {
        val prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        val baseUrl = prefs.getString(KEY_BASE_URL, null)
            .orEmpty()
            .let(::normalizeBaseUrl)
        // Only the address decides whether a config exists; a missing token does not make the
        // result null.
        if (baseUrl.isBlank()) return null
        val pairingToken = prefs.getString(KEY_PAIRING_TOKEN, null).orEmpty().trim()
        return LanSeparationConfig(baseUrl = baseUrl, pairingToken = pairingToken)
    }

    fun save(
        context: Context,
        baseUrl: String,
        pairingToken: String
    ): LanSeparationConfig? {
        val normalizedBaseUrl = normalizeBaseUrl(baseUrl)
        // The scheme is checked only here, and require throws IllegalArgumentException before
        // anything is written.
        require(
            normalizedBaseUrl.startsWith("http://") ||
                normalizedBaseUrl.startsWith("https://")
        ) { "服务地址必须以 http:// 或 https:// 开头" }
        val config = LanSeparationConfig(
            baseUrl = normalizedBaseUrl,
            pairingToken = pairingToken.trim()
        )
        context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_BASE_URL, config.baseUrl)
            .putString(KEY_PAIRING_TOKEN, config.pairingToken)
            .apply()
        return config
    }

    fun clear(context: Context) {
        context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_BASE_URL)
            .remove(KEY_PAIRING_TOKEN)
            .apply()
    }

    private fun normalizeBaseUrl(value: String): String {
        return value.trim().trimEnd('/')
    }
}
