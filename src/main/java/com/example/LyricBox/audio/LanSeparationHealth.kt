/*
 * Holds the server's health answer: model presence, device and API version.
 */
package com.example.LyricBox.audio

data class LanSeparationHealth(
    val modelPresent: Boolean,
    val device: String,
    val apiVersion: Int
)
