/*
 * Holds the server base URL and the optional pairing token that is sent with each request.
 */
package com.example.LyricBox.audio

data class LanSeparationConfig(
    val baseUrl: String,
    val pairingToken: String,
)
